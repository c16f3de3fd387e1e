/*
 * Base for the SDK: init validates the server and stores it in e, and each read registers one
 * listener. a(int, String, VeltefenResult) takes and clears that listener under the lock, so a
 * read ends with a single callback however many paths try to end it. Ending also clears f.i and
 * closes the tag connection.
 */
package com.veltefen.e;

import android.text.TextUtils;

import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.idocr.sdk.bean.VeltefenInitParams;
import com.veltefen.idocr.sdk.bean.VeltefenResult;
import com.veltefen.idocr.sdk.listener.OnEidInitListener;
import com.veltefen.idocr.sdk.listener.OnGetResultListener;

/**
 * SDK 基类：初始化，当前读卡的回调与结束
 */
public abstract class c implements VelteFenSE {
    /** 当前读卡的回调，结束时取走，保证只回调一次 */
    private OnGetResultListener g;

    static String h(int code) {
        // Any other code reads as "error " followed by the number, e.g. "error 5".
        switch (code) {
            case -13001:
                return "SDK not initialised";
            case -13008:
                return "missing value";
            case -13009:
                return "bad value";
            case -93002:
                return "tag lacks the technology";
            case -93003:
                return "failure during the read";
            case -56001:
                return "reading stopped";
            default:
                return "error " + code;
        }
    }

    void a(VeltefenInitParams params, OnEidInitListener listener) {
        // A null params or empty ip gives -13008, and a port outside 1 to 65535 gives -13009; a
        // failing init leaves the stored server and f.p as they were.
        int code = params == null || TextUtils.isEmpty(params.getIp()) ? -13008
                : params.getPort() < 1 || params.getPort() > 65535 ? -13009 : 0;
        m.a("init " + code, m.d);
        if (code != 0) {
            listener.onFailed(code, h(code));
            return;
        }
        e.f().a(params.getIp());
        e.f().a(params.getPort());
        // 0 in f.p marks the SDK initialised.
        f.p = 0;
        listener.onSuccess();
    }

    synchronized void a(OnGetResultListener listener) {
        g = listener;
    }

    protected void c(int code) {
        a(code, h(code), null);
    }

    /** 结束当前读卡：r 不为空时成功，否则以 code、msg 失败 */
    void a(int code, String msg, VeltefenResult r) {
        OnGetResultListener l;
        synchronized (this) {
            l = g;
            g = null;
        }
        // Cleanup runs even when the listener was already taken.
        f.i = false;
        d.b().a();
        if (l == null) {
            return;
        }
        if (r != null) {
            l.onSuccess(r);
        } else {
            l.onFailed(code, msg, null);
        }
    }

    /** 设置有误，没有回调，记入日志 */
    protected void d(int code) {
        m.a("setting " + code + " " + h(code), m.d);
    }
}
