/*
 * Runs each read on its own thread. EIDReadCardJNI builds the request, reading the card through
 * a(byte[]) unless a service number is given. e then POSTs it, and a code 0 answer becomes a
 * VeltefenResult by reflection. Each start replaces g. A thread that is no longer g, or that ends
 * after a stop (f.q) or close (f.j), drops its outcome; otherwise VelteFenSdk's a receives it.
 */
package com.veltefen.e;

import com.veltefen.idocr.sdk.bean.IdentityBean;
import com.veltefen.idocr.sdk.bean.TravelIdentityBean;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.jni.EIDReadCardJNI;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 读卡引擎：每次读卡一个线程，读卡片、请求服务器，通过 c 结束
 */
class b {
    private static final b a = new b();
    /** 当前读卡的线程，旧线程的结果不再回调 */
    private volatile Thread g;

    static b a() {
        return a;
    }

    void readIDCard() {
        a("ID", null, null);
    }

    void readECCard() {
        a("EC", null, null);
    }

    void readSSCard() {
        a("SS", null, null);
    }

    void readTravel(String number, String birth, String validity) {
        // The three strings joined form the travel permit key, e.g. H1234567, 900101 and 301231
        // give H1234567900101301231.
        a("TRAVEL", number + birth + validity, null);
    }

    void qrSSCard(String number) {
        a("QR", null, number);
    }

    private void a(final String type, final String key, final String number) {
        g = new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                VeltefenResult r = null;
                try {
                    EIDReadCardJNI j = EIDReadCardJNI.getInstance();
                    JSONObject q = number != null ? j.request(type).put("serviceNumber", number) : j.readCard(type, b.this::a, key);
                    JSONObject s = e.f().a(e.f().c(), e.f().b(), q);
                    msg = s.optString("msg");
                    code = s.getInt("code");
                    if (code == 0) {
                        JSONObject o = s.getJSONObject("data");
                        String reqId = s.optString("reqid", null);
                        r = "TRAVEL".equals(type) ? new VeltefenResult(null, a(TravelIdentityBean.class, o), reqId)
                                : new VeltefenResult(a(IdentityBean.class, o), null, reqId);
                    }
                } catch (Exception x) {
                    m.a(x);
                    // Any exception, whether a card status other than 90 00, a network failure or
                    // malformed JSON, ends as -93003 with h's message.
                    code = -93003;
                    msg = c.h(code);
                }
                if (g != Thread.currentThread() || f.q || f.j) {
                    return;
                }
                m.a("读卡耗时 " + (System.currentTimeMillis() - f.m) + "ms", m.d);
                VelteFenSdk.getInstance().a(code, msg, r);
            }
        });
        g.start();
    }

    /** 一次卡片交换，IOException 时最多尝试 f.f 次 */
    private byte[] a(byte[] apdu) throws IOException {
        // f.o restarts at 1 for every exchange, so with f.f = 3 failures on tries 1 and 2 are
        // logged and retried, and a failure on try 3 is rethrown; a stop or close rethrows at
        // once.
        for (f.o = 1; ; f.o++) {
            try {
                return f.n ? d.b().a(apdu) : f.k.transceive(apdu);
            } catch (IOException x) {
                if (f.o >= f.f || f.q || f.j) {
                    throw x;
                }
                m.a("重试 " + f.o, m.d);
            }
        }
    }

    /** 按字段名（或首字母大写的键）从服务器的字段填充 bean */
    private static <T> T a(Class<T> type, JSONObject o) throws Exception {
        T t = type.newInstance();
        for (Field x : type.getDeclaredFields()) {
            String k = x.getName();
            x.setAccessible(true);
            // The exact key is tried first, then the capitalised one, so field nationality takes
            // Nationality when nationality is absent; with neither, the field is set to null.
            x.set(t, o.optString(k, o.optString(Character.toUpperCase(k.charAt(0)) + k.substring(1), null)));
        }
        return t;
    }
}
