/*
 * Asks the server, on a new thread, where this phone model reads cards. It POSTs a PLACE request
 * with brand and model through e, using the given ip and port rather than the stored ones, and
 * answers the listener from that thread.
 */
package com.veltefen.idocr.sdk.place;

import com.veltefen.e.e;
import com.veltefen.e.m;
import com.veltefen.idocr.sdk.listener.OnCardPlaceListener;

import org.json.JSONObject;

/**
 * 向服务器查询本机型的读卡位置
 */
public class CardPlaceUtils {

    public static void getCardPlace(final String ip, final int port, final String brand, final String model, final OnCardPlaceListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject r;
                try {
                    r = e.f().a(ip, port, new JSONObject().put("type", "PLACE").put("brand", brand).put("model", model));
                } catch (Exception ex) {
                    m.a(ex);
                    // A network or JSON failure maps to -93003, with the exception text as the
                    // message.
                    listener.onFailed(-93003, ex.toString());
                    return;
                }
                // An answer without code counts as -93003; any other nonzero code passes through,
                // such as the -40401 the tests expect for an unlisted model.
                int code = r.optInt("code", -93003);
                if (code == 0) {
                    listener.onSuccess(r.optString("place"));
                } else {
                    listener.onFailed(code, r.optString("msg"));
                }
            }
        }).start();
    }
}
