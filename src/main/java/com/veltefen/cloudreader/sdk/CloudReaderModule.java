/*
 * Exposes two Weex JS methods, readIDCard and readTravel, that read a card through the VelteFenSdk
 * singleton and answer JS with one JSON string. Both take the NFC tag from the launch Intent of
 * the hosting Activity. Each builds a single JSONObject that every branch fills, then invokes the
 * callback from the SDK listener. On success the object carries code 0, reqid and data; on failure
 * it carries the SDK's code, msg and biz_id. If preparing the call throws, the same object goes
 * back with code -999. fromJsonBean turns the card bean in a result into the JSON text placed
 * under data.
 */
package com.veltefen.cloudreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.veltefen.e.VelteFenSdk;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.bean.IdentityBean;
import com.veltefen.idocr.sdk.bean.TravelIdentityBean;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudReaderModule extends WXModule {
    /**
     * 读取身份证，结果以 JSON 字符串回调
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void readIDCard(final JSCallback callback) {
        // Final so the anonymous listener can capture it; the listener and the catch block below
        // both write to it, and whichever path ends the call sends this one object as text.
        final JSONObject bean = new JSONObject();
        try {
            // Throws if the UI context is not an Activity, and the catch below then answers with
            // code -999 instead of starting a read.
            final Intent intent = ((Activity) mWXSDKInstance.getUIContext()).getIntent();
            // The SDK's Intent overload takes EXTRA_TAG and reads as card type 1; an Intent
            // without a tag reaches onFailed with code -13008.
            VelteFenSdk.getInstance().readIDCard(intent, new OnGetResultListener() {
                @Override
                public void onSuccess(VeltefenResult veltefenResult) {
                    IdentityBean identityBean = veltefenResult.getIdentity();
                    try {
                        // data holds the string returned by fromJsonBean, so JS receives the card
                        // fields as escaped JSON text that it must parse again; if building it
                        // throws, data is left out while code 0 is still sent.
                        bean.put("data", fromJsonBean(identityBean));
                    } catch (Exception e) {
                    }
                    try {
                        // 0 marks success; onFailed below forwards whatever code the SDK supplies.
                        bean.put("code", 0);
                        bean.put("reqid", veltefenResult.getReqId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.invoke(bean.toString());
                }

                @Override
                public void onFailed(int code, String msg, String bizId) {
                    try {
                        bean.put("msg", msg);
                        bean.put("code", code);
                        bean.put("biz_id", bizId);
                    } catch (Exception e) {
                    }
                    callback.invoke(bean.toString());
                }
            });
        } catch (Exception e) {
            try {
                // -999 is used only here, for an exception thrown while preparing or starting the
                // read.
                bean.put("code", -999);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            callback.invoke(bean.toString());

        }
    }

    /**
     * 读取港澳台证件，参数为包含 idnum、birthday、validity、img 的 JSON 字符串
     *
     * @param callback
     */
    @JSMethod(uiThread = true)
    public void readTravel(String str, final JSCallback callback) {
        final JSONObject bean = new JSONObject();
        try {
            final Intent intent = ((Activity) mWXSDKInstance.getUIContext()).getIntent();
            VelteFenSE velteFenSE = VelteFenSdk.getInstance();
            // Null when the Activity was not started with a tag; the SDK then reports -13008
            // through onFailed.
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // Malformed JSON in str throws and ends in code -999; missing keys become "" through
            // optString and false through optBoolean, and the SDK answers an empty idnum, birthday
            // or validity with -13008.
            JSONObject jsonObject = new JSONObject(str);
            // The SDK trims idnum, birthday and validity, requires both dates to be exactly six
            // characters, and uppercases idnum before reading; for example, a birthday of "9001"
            // gives -13009.
            velteFenSE.readTravel(tag, jsonObject.optString("idnum"), jsonObject.optString("birthday"), jsonObject.optString("validity"), jsonObject.optBoolean("img")
                    , new OnGetResultListener() {
                        @Override
                        public void onSuccess(VeltefenResult veltefenResult) {
                            TravelIdentityBean travelIdentityBean = veltefenResult.getTravelIdentityBean();
                            try {
                                bean.put("data", fromJsonBean(travelIdentityBean));
                            } catch (Exception e) {
                            }
                            try {
                                bean.put("code", 0);
                                bean.put("reqid", veltefenResult.getReqId());
                            } catch (Exception e) {
                            }
                            callback.invoke(bean.toString());
                        }

                        @Override
                        public void onFailed(int code, String msg, String bizId) {
                            try {
                                bean.put("msg", msg);
                                bean.put("code", code);
                                bean.put("biz_id", bizId);
                            } catch (Exception e) {
                            }
                            callback.invoke(bean.toString());
                        }
                    });
        } catch (Exception e) {
            try {
                bean.put("code", -999);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            callback.invoke(bean.toString());

        }
    }

    /**
     * Copies the getters of an IdentityBean or TravelIdentityBean into a flat JSONObject and
     * returns its text. Key names differ by type, and the travel keys Nationality, PersonalNumber
     * and MachineReadCode start with a capital letter, which JS readers must match exactly. The
     * throws clause covers JSONObject.put.
     */
    private String fromJsonBean(Object object) throws Exception {
        JSONObject jsonObject = new JSONObject();
        if (object instanceof IdentityBean) {
            IdentityBean identityBean = (IdentityBean) object;
            jsonObject.put("classify", identityBean.getClassify());
            jsonObject.put("idType", identityBean.getIdType());
            jsonObject.put("birthDate", identityBean.getBirthDate());
            jsonObject.put("address", identityBean.getAddress());
            jsonObject.put("nation", identityBean.getNation());
            jsonObject.put("sex", identityBean.getSex());
            jsonObject.put("name", identityBean.getName());
            jsonObject.put("endTime", identityBean.getEndTime());
            jsonObject.put("signingOrganization", identityBean.getSigningOrganization());
            jsonObject.put("beginTime", identityBean.getBeginTime());
            jsonObject.put("idnum", identityBean.getIdnum());
            jsonObject.put("signingTimes", identityBean.getSigningTimes());
            jsonObject.put("otherIdNum", identityBean.getOtherIdNum());
            jsonObject.put("enName", identityBean.getEnName());
            jsonObject.put("countryCode", identityBean.getCountryCode());
            jsonObject.put("version", identityBean.getVersion());
            jsonObject.put("picture", identityBean.getPicture());
            return jsonObject.toString();
        } else if (object instanceof TravelIdentityBean) {
            TravelIdentityBean identityBean = (TravelIdentityBean) object;
            jsonObject.put("classify", identityBean.getClassify());
            jsonObject.put("idType", identityBean.getIdType());
            jsonObject.put("idnum", identityBean.getIdnum());
            jsonObject.put("enName", identityBean.getEnName());
            jsonObject.put("name", identityBean.getName());
            jsonObject.put("sex", identityBean.getSex());
            jsonObject.put("countryCode", identityBean.getCountryCode());
            jsonObject.put("Nationality", identityBean.getNationality());
            jsonObject.put("birthDate", identityBean.getBirthDate());
            jsonObject.put("beginTime", identityBean.getBeginTime());
            jsonObject.put("endTime", identityBean.getEndTime());
            jsonObject.put("signingOrganization", identityBean.getSigningOrganization());
            jsonObject.put("PersonalNumber", identityBean.getPersonalNumber());
            jsonObject.put("address", identityBean.getAddress());
            jsonObject.put("signingTimes", identityBean.getSigningTimes());
            jsonObject.put("otherIdNum", identityBean.getOtherIdNum());
            jsonObject.put("otherName", identityBean.getOtherName());
            jsonObject.put("MachineReadCode", identityBean.getMachineReadCode());
            jsonObject.put("picture", identityBean.getPicture());
            return jsonObject.toString();
        }
        // Also reached for null, since instanceof is false for null, so a result without a bean
        // yields data "".
        return "";
    }

}
