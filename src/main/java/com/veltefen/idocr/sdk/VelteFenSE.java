/*
 * Public interface that apps call; each read reports to its OnGetResultListener. As the tests
 * show, a cardType outside 0 to 2 ends a read with -13009, a null tag or reader with -13008, and a
 * tag lacking the chosen technology with -93002. setReadLength(251) and setReqidType(2) leave the
 * earlier value in place.
 */
package com.veltefen.idocr.sdk;

import android.content.Intent;
import android.nfc.Tag;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

/**
 * SDK 对外接口
 */
public interface VelteFenSE {

    /** 获取 SDK 日志，实时获取 */
    void getEidLog(EidLogCallBack eidLogCallback);

    /** 设置是否返回读卡过程中的数据 */
    void setGetDataFromSdk(boolean rdData);

    /** 设置每次读取的长度，20-250 */
    void setReadLength(int length);

    /** 读取身份证 */
    void readIDCard(Tag tag, OnGetResultListener listener);

    /** 按卡种读取身份证，0:B/A 1:NFC_B 2:IsoDep */
    void readIDCard(int cardType, Tag tag, OnGetResultListener listener);

    /** 通过 NFC 的 intent 读取身份证 */
    void readIDCard(Intent intent, OnGetResultListener listener);

    /** 通过 NFC 的 intent 按卡种读取身份证 */
    void readIDCard(int cardType, Intent intent, OnGetResultListener listener);

    /** 通过应用自己的读卡器读取身份证 */
    void readIDCard(int cardType, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener);

    /** 通过蓝牙读卡器读取身份证 */
    void readCardBT(int cardType, VelteFenReadCardCallBack velteFenReadCardCallBack, String address, OnGetResultListener listener);

    /** 读取港澳台证件 */
    void readTravel(Tag tag, String idCardNumber, String dateOfBirthDate, String expirationDate, boolean isGetPic, OnGetResultListener listener);

    /** 通过应用自己的读卡器读取港澳台证件 */
    void readTravel(String idCardNumber, String dateOfBirthDate, String expirationDate, boolean isGetPic, VelteFenReadCardCallBack velteFenReadCardCallBack, OnGetResultListener listener);

    /** 读取社保卡 */
    void readSSCard(Tag tag, OnGetResultListener listener);

    /** 按服务号查询电子社保卡 */
    void qrSSCard(String serviceNumber, OnGetResultListener listener);

    /** 获取卡位置信息 */
    void getCardPlace(OnCardPlaceListener onCardPlaceListener);

    /** 关闭 SDK */
    void release();

    /**
     * In the tests, setHttpPort(1) sends the next ID read to port 1, and that read fails with
     * -93003.
     */
    void setHttpPort(int port);

    /**
     * The tests show this also moves ID reads back to the server's port.
     */
    void setHttpReadTravelPort(int port);

    /** 停止读卡 */
    void stopReadingCard();

    /** 设置读卡次数，1-5，超出范围时为 3 次 */
    void setReadCount(int count);

    /** 设置是否返回头像 */
    void setReadPicture(boolean isGetPic);

    /** 设置是否传递业务号，0:不传 1:传递 */
    void setReqidType(int reqidType);

    /**
     * Returns 0 in the tests, and the three values reach the server with the next read, because
     * EIDReadCardJNI.request sends param, cardType and cardTag.
     */
    int setQueryInfoParameterWithCardInfoState(int param, int cardType, int cardTag);
}
