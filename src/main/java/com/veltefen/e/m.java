/*
 * Writes every message to logcat under the tag VelteFen, and also passes it to callback f while b
 * is true.
 */
package com.veltefen.e;

import android.util.Log;

import com.veltefen.idocr.sdk.listener.EidLogCallBack;

/**
 * SDK 日志
 */
public class m {
    public static final int d = Log.DEBUG;
    static volatile boolean b;
    static volatile EidLogCallBack f;

    public static void a(String s, int level) {
        Log.println(level, "VelteFen", s);
        // The local copy keeps a concurrent clear from nulling the callback mid-call.
        EidLogCallBack x = f;
        if (b && x != null) {
            x.onEidLog(s);
        }
    }

    public static void a(Exception e) {
        a(Log.getStackTraceString(e), Log.ERROR);
    }
}
