/*
 * Lazily created singleton that exposes the SDK's card-reading and configuration calls on top of
 * the base class c. Most read entry points follow one order: reset static flags in f, store the
 * current time in f.m, and pass the listener to a. They then check inputs and f.p, calling c with
 * a negative code when a check fails, and finally set f.l to the chosen technology and start the
 * read through b.a(). Configuration setters store values in f and forward them to EIDReadCardJNI.
 * release clears f.i, which readIDCard(int, callback, listener) and readTravel(String, ...) test
 * before accepting a call.
 */
package com.veltefen.e;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.place.CardPlaceUtils;
import com.veltefen.jni.EIDReadCardJNI;

/**
 * VelteFenSdk
 */

public class VelteFenSdk extends c {

    /**
     * 单例
     */
    public static VelteFenSdk instance;


    /**
     * 获取instance
     *
     * @return instance
     */
    public static VelteFenSdk getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock makes two threads that both passed the outer check create only one instance.
        if (instance == null) {
            synchronized (VelteFenSdk.class) {
                if (instance == null) {
                    instance = new VelteFenSdk();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化这个方法
     */
    public VelteFenSE init(VeltefenInitParams veltefenInitParams, OnEidInitListener onEidInitListener) {
        // Returns the shared singleton rather than a new object, so calling init on any instance
        // configures the same SDK.
        a(veltefenInitParams, onEidInitListener);
        return VelteFenSdk.getInstance();
    }

    /**
     * 获取 SDK 日志，实时获取
     *
     * @param eidLogCallback EidLogCallback 参数
     */
    @Override
    public void getEidLog(EidLogCallBack eidLogCallback) {
        m.a("getEidLog", m.d);
        m.b = true;
        // Only one log callback is kept; a later call replaces the earlier one.
        m.f = eidLogCallback;
    }


    /**
     * 设置是否返回读卡过程中的数据
     *
     * @param rdData true 返回 false 不返回
     */
    @Override
    public void setGetDataFromSdk(boolean rdData) {
        f.c = rdData;
        m.a("      ParamsManager.rdData" + f.c, m.d);
        // The flag is both stored in f.c and pushed to the native reader, so the two stay in step
        // only through this setter.
        EIDReadCardJNI.getInstance().callData(rdData);
    }


    @Override
    public void setReadLength(int length) {
        // Accepts 20 to 250 inclusive; for example, 19 or 251 goes to d(-13009) and leaves f.r and
        // the native length unchanged.
        if (length >= 20 && length <= 250) {
            f.r = true;
            EIDReadCardJNI.getInstance().setReadLineth(length);
        } else {
            d(-13009);
        }
    }

    /**
     * 调用读卡接口
     *
     * @param tag      系统提供的标签
     * @param listener 结果回调
     */
    @Override
    public void readIDCard(Tag tag, OnGetResultListener listener) {
        // Delegates with card type 1, so only the first switch case of readIDCard(int, Tag,
        // listener) applies.
        readIDCard(1, tag, listener);
    }

    /**
     * 获取卡位置信息
     *
     * @param onCardPlaceListener 卡位置信息回调
     */
    @Override
    public void getCardPlace(OnCardPlaceListener onCardPlaceListener) {
        f.u = true;
        CardPlaceUtils.getCardPlace(e.f().c(), e.f().b(), f.s, f.t, onCardPlaceListener);
    }


    @Override
    public void readIDCard(int cardType, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener) {
        try {
            m.a("开始读卡 " + f.p, m.d);
            // Returns with no callback at all while f.i is true or when there is no listener, so a
            // second call is silently ignored until release clears f.i.
            if (f.i || listener == null) {
                return;
            }
            // Unlike the Tag-based methods, the listener goes to a before the flags are reset;
            // every c call below follows it.
            a(listener);
            f.j = false;
            f.i = true;
            f.o = 0;
            f.q = false;
            f.k = velteFenReadCardCallBack;
            f.n = false;
            f.m = System.currentTimeMillis();
            if (velteFenReadCardCallBack == null) {
                c(-13008);
                return;
            }
            if (f.p != 0) {
                c(f.p);
                return;
            }
            // Only 0, 1 and 2 are accepted; for example, 3 gives -13009.
            if (cardType != 1 && cardType != 2 && cardType != 0) {
                c(-13009);
                return;

            }
            // Type 1 sets "NFC_B" and calls readIDCard; types 0 and 2 both set "IsoDep" and call
            // readECCard.
            if (cardType == 1) {
                f.l = "NFC_B";
                b.a().readIDCard();
            } else {
                f.l = "IsoDep";
                b.a().readECCard();
            }
        } catch (Exception e) {
            // Any exception during setup becomes -93003, and the exception is passed to m.a.
            c(-93003);
            m.a(e);
        }
    }

    /**
     * qrSSCard 接口
     *
     * @param serviceNumber
     * @param listener
     */
    @Override
    public void qrSSCard(String serviceNumber, OnGetResultListener listener) {

        // Has no f.i guard, so each call resets the flags even if f.i was already true.
        try {
            m.a("开始读卡 " + f.p, m.d);
            if (listener == null) {
                return;
            }
            f.j = false;
            f.i = true;
            f.o = 0;
            f.q = false;
            f.n = true;
            f.m = System.currentTimeMillis();
            a(listener);
            // A null or empty service number gives -13008 before f.p is checked.
            if (TextUtils.isEmpty(serviceNumber)) {
                c(-13008);
                return;
            }
            if (f.p != 0) {
                c(f.p);
                return;
            }
            m.a("扫描社保卡 ", m.d);
            b.a().qrSSCard(serviceNumber);
        } catch (Exception e) {
            c(-93003);
        }
    }

    /**
     * @param cardType             声明的扫描卡种类型，  0:NFC_CARD_TYPE_BOTH(即 B/A),  1:NFC_CARD_TYPE_NFC_B,  2:NFC_CARD_TYPE_NFC_A
     * @param velteFenReadCardCallBack 读卡回调
     */
    @Override
    public void readCardBT(int cardType, VelteFenReadCardCallBack velteFenReadCardCallBack, String address, OnGetResultListener listener) {
        m.a("readCardBT--type", m.d);
        a(listener);
        // Card type rules and the f.i guard of readIDCard(int, callback, listener) apply to this
        // call.
        readIDCard(cardType, velteFenReadCardCallBack, listener);
    }

    /**
     * 功能描述:通过触发NFC的intent进行读取卡片
     *
     * @param intent
     * @param listener
     */
    @Override
    public void readIDCard(Intent intent, OnGetResultListener listener) {
        m.a("readIDCard--intent", m.d);
        // An Intent with no EXTRA_TAG yields a null tag, which the delegate answers with -13008; a
        // null Intent throws here, because this overload has no try block.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        readIDCard(1, tag, listener);
    }

    /**
     * 读取港澳台证件
     *
     * @param tag             系统提供的标签
     * @param idCardNumber    证件号
     * @param dateOfBirthDate 出生日期
     * @param expirationDate  有效期
     * @param listener        结果回调
     */

    @Override
    public void readTravel(Tag tag, String idCardNumber, String dateOfBirthDate, String expirationDate, boolean isGetPic, OnGetResultListener listener) {
        try {
            m.a(" readTravel", m.d);
            if (listener == null) {
                return;
            }
            f.j = false;
            f.i = true;
            f.o = 0;
            f.q = false;
            f.n = true;
            f.m = System.currentTimeMillis();
            a(listener);
            // Checks run in this order: f.p, then a null tag, then empty fields (-13008), then
            // format (-13009).
            if (f.p != 0) {
                c(f.p);
                return;
            }

            if (tag == null) {
                c(-13008);
                return;
            }

            if (TextUtils.isEmpty(idCardNumber) || TextUtils.isEmpty(dateOfBirthDate) || TextUtils.isEmpty(expirationDate)) {
                c(-13008);
                return;
            }
            // Trimming happens after the emptiness check, so a date of "   " passes isEmpty,
            // becomes "", fails the length test, and gives -13009 rather than -13008.
            dateOfBirthDate = dateOfBirthDate.trim();
            expirationDate = expirationDate.trim();
            idCardNumber = idCardNumber.trim();
            // Both dates must be exactly six characters after trimming and pass n.a, and the
            // number must pass n.b; the number is checked in its original case.
            if (dateOfBirthDate.length() != 6 || expirationDate.length() != 6 || !n.b(idCardNumber) || !n.a(dateOfBirthDate) || !n.a(expirationDate)) {
                c(-13009);
                return;
            }
            // The picture setting is applied before the tag check, so it stays in effect even if
            // the tag check then fails.
            setReadPicture(isGetPic);
            // A tag that fails d.b().b gives -93002 and no read starts.
            if (!d.b().b(tag)) {
                c(-93002);
                return;
            }
            f.l = "IsoDep";
            d.b().a("IsoDep", tag);
            // The number is uppercased only after validation, just before it is handed to b.a().
            idCardNumber = idCardNumber.toUpperCase();
            b.a().readTravel(idCardNumber, dateOfBirthDate, expirationDate);
        } catch (Exception e) {
            c(-93003);
            m.a(e);
        }
    }

    /**
     * 读取社保卡
     *
     * @param tag
     * @param listener
     */
    @Override
    public void readSSCard(Tag tag, OnGetResultListener listener) {
        try {
            m.a("开始读卡 " + f.p, m.d);
            if (listener == null) {
                return;
            }
            f.j = false;
            f.i = true;
            f.o = 0;
            f.q = false;
            f.n = true;
            f.m = System.currentTimeMillis();
            a(listener);
            // Unlike readTravel(Tag, ...), the null-tag check comes before the f.p check here.
            if (tag == null) {
                c(-13008);
                return;
            }
            if (f.p != 0) {
                c(f.p);
                return;
            }
            m.a("选卡 ", m.d);
            if (!d.b().b(tag)) {
                c(-93002);
                return;
            }
            // The read starts only when d.c is null; otherwise the method returns without calling
            // c or b.
            if (d.c == null) {

                f.l = "IsoDep";
                d.b().a("IsoDep", tag);
                b.a().readSSCard();
            }

        } catch (Exception e) {
            c(-93003);
        }
    }

    /**
     * 关闭 SDK
     */
    @Override
    public void release() {
        // Clearing f.i lets the guarded read methods accept calls again.
        f.j = true;
        f.i = false;
        f.o = 0;
        e.f().a();
        d.b().a();
    }


    @Override
    public void setHttpPort(int port) {
        e.f().a(port);
    }

    @Override
    public void setHttpReadTravelPort(int port) {
        // Passes the port to the same e.f().a(int) as setHttpPort.
        e.f().a(port);
    }

    /**
     * 停止扫描(用于手动调用取消扫描)
     */
    @Override
    public void stopReadingCard() {
        // Acts only while f.i is true: it calls c with -56001, then sets f.q. It leaves f.i
        // unchanged.
        if (f.i) {
            c(-56001);
            f.q = true;
            m.a("读卡中，调用了手动关闭SDK方法", m.d);
        }
    }


    /**
     * @param idCardNumber  卡号
     * @param dateOfBirthDate 出生日期
     * @param expirationDate  有效期
     * @param velteFenReadCardCallBack   回调监听
     * @param listener        结果
     */
    @Override
    public void readTravel(String idCardNumber, String dateOfBirthDate, String expirationDate, final boolean isGetPic, VelteFenReadCardCallBack velteFenReadCardCallBack, final OnGetResultListener listener) {

        try {
            // f.q is cleared before the guard, so even an ignored call resets it.
            f.q = false;

            // Returns silently while f.i is true or when there is no listener.
            if (f.i || listener == null) {
                return;
            }
            a(listener);
            f.i = true;
            f.j = false;
            if (f.p != 0) {
                c(f.p);
                return;
            }


            if (velteFenReadCardCallBack == null) {
                c(-13008);
                return;
            }

            f.k = velteFenReadCardCallBack;
            f.n = false;
            f.m = System.currentTimeMillis();

            f.l = "IsoDep";
            // Runs before the field checks, so the picture setting changes even when validation
            // then fails.
            setReadPicture(isGetPic);

            if (TextUtils.isEmpty(idCardNumber) || TextUtils.isEmpty(dateOfBirthDate) || TextUtils.isEmpty(expirationDate)) {
                c(-13008);
                return;
            }
            // No trim here, unlike the Tag overload; for example, " 900101" is seven characters
            // and gives -13009.
            if (dateOfBirthDate.length() != 6 || expirationDate.length() != 6 || !n.b(idCardNumber) || !n.a(dateOfBirthDate) || !n.a(expirationDate)) {
                c(-13009);
                return;
            }
            idCardNumber = idCardNumber.toUpperCase();
            b.a().readTravel(idCardNumber, dateOfBirthDate, expirationDate);

        } catch (Exception e) {
            c(-93003);
            m.a(e);
        }
    }


    /**
     * 功能描述:通过NFC TAG读卡信息
     *
     * @param cardType {@code cardType} 0:NFC_CARD_TYPE_BOTH(即B/A),1:NFC_CARD_TYPE_NFC_B,2:NFC_CARD_TYPE_NFC_A
     * @param tag      系统提供的标签
     */
    @Override
    public void readIDCard(int cardType, Tag tag, OnGetResultListener listener) {
        try {
            m.a("开始读卡 " + f.p, m.d);
            if (listener == null) {
                return;
            }
            f.j = false;
            f.i = true;
            f.o = 0;
            f.q = false;
            f.n = true;
            f.m = System.currentTimeMillis();
            a(listener);
            if (tag == null) {
                c(-13008);
                return;
            }
            // A nonzero f.p is passed to c as the result code and the read stops.
            if (f.p != 0) {
                c(f.p);
                return;
            }
            // Only 0, 1 and 2 pass; any other value gives -13009.
            if (cardType != 1 && cardType != 2 && cardType != 0) {
                c(-13009);
                return;

            }
            m.a("选卡 ", m.d);
            boolean isNfcB = false;
            int resultCode = 0;
            // Type 1 tries only d.b().a, type 2 only d.b().b, and type 0 tries a first and falls
            // back to b. For example, type 0 with a tag that fails a but passes b leaves isNfcB
            // false and goes the IsoDep way.
            switch (cardType) {
                case 1:
                    isNfcB = true;
                    if (!d.b().a(tag)) {
                        resultCode = -93002;
                    }
                    break;
                case 2:
                    if (!d.b().b(tag)) {
                        resultCode = -93002;
                    }
                    break;
                default:
                    // 先尝试 NFC_B，不成功再退回 IsoDep
                    isNfcB = true;
                    if (!d.b().a(tag)) {
                        isNfcB = false;
                        if (!d.b().b(tag)) {
                            resultCode = -93002;
                        }
                    }
                    break;
            }
            if (resultCode != 0) {
                c(resultCode);
                return;
            }
            // A read starts only if d.b is null for NFC_B or d.c is null for IsoDep; otherwise the
            // method returns with no further call.
            if (isNfcB) {
                if (d.b == null) {
                    f.l = "NFC_B";
                    d.b().a("NFC_B", tag);
                    b.a().readIDCard();
                }
            } else {
                if (d.c == null) {
                    f.l = "IsoDep";
                    d.b().a("IsoDep", tag);
                    b.a().readECCard();
                }
            }
        } catch (Exception e) {

            // Any exception in selection or startup becomes -93003.
            c(-93003);
        }
    }


    /**
     * 功能描述:通过触发NFC的intent按指定卡种读取卡片
     *
     * @param cardType 0:NFC_CARD_TYPE_BOTH(即B/A),1:NFC_CARD_TYPE_NFC_B,2:NFC_CARD_TYPE_NFC_A
     * @param intent
     */
    @Override
    public void readIDCard(int cardType, Intent intent, OnGetResultListener listener) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        readIDCard(cardType, tag, listener);

    }


    /**
     * 功能描述:设置读卡次数，设置为1-5之间，超出范围时为3次
     *
     * @param count
     */
    @Override
    public void setReadCount(int count) {
        // Values 1 to 5 are kept; anything else, for example 0 or 6, sets 3.
        if (count <= 5 && count > 0) {
            f.f = count;
        } else {
            f.f = 3;
        }
        m.a("设置读卡次数 " + f.f, m.d);
    }

    /**
     * 设置是否返回头像
     *
     * @param isGetPic true 返回 false 不返回
     */
    @Override
    public void setReadPicture(boolean isGetPic) {
        f.d = isGetPic;
        m.a("setReadPicture：:" + isGetPic, m.d);
        // Stored in f.d and also pushed to the native reader, matching setGetDataFromSdk.
        EIDReadCardJNI.getInstance().callImg(isGetPic);
    }

    /**
     * 设置是否传递业务号
     *
     * @param reqidType 参数 0:不传 1:传递业务号
     */
    @Override
    public void setReqidType(final int reqidType) {


        // Validation and the native call run on a new thread, so the method returns before either.
        // An invalid value such as 2 reaches d(-13009) on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!(reqidType == 0 || reqidType == 1)) {
                    d(-13009);
                    return;
                }
                EIDReadCardJNI.getInstance().setReqidVersion(reqidType);
            }
        }).start();


    }

    @Override
    public int setQueryInfoParameterWithCardInfoState(int param, int cardType, int cardTag) {
        // Passes the three arguments straight to the native reader and returns its result
        // unchanged.
        return EIDReadCardJNI.getInstance().setQueryInfoParameterWithCardInfoState(param, cardType, cardTag);
    }


}
