/*
 * Holds the open NfcB or IsoDep connection for a read: a(String, Tag) connects one, a(byte[])
 * sends over it, and a() closes both and clears them.
 */
package com.veltefen.e;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcB;

import java.io.IOException;

/**
 * 标签连接
 */
class d {
    private static final d a = new d();
    static volatile NfcB b;
    static volatile IsoDep c;

    static d b() {
        return a;
    }

    /** 标签是否支持 NfcB */
    boolean a(Tag tag) {
        return NfcB.get(tag) != null;
    }

    /** 标签是否支持 IsoDep */
    boolean b(Tag tag) {
        return IsoDep.get(tag) != null;
    }

    void a(String tech, Tag tag) throws IOException {
        // Any tech other than "NFC_B" opens IsoDep.
        if ("NFC_B".equals(tech)) {
            b = NfcB.get(tag);
            b.connect();
        } else {
            c = IsoDep.get(tag);
            c.connect();
        }
    }

    /** 关闭并清空连接 */
    synchronized void a() {
        try {
            if (b != null) {
                b.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            m.a(e);
        }
        b = null;
        c = null;
    }

    /** 通过已打开的连接发送 APDU */
    byte[] a(byte[] apdu) throws IOException {
        // Reading each volatile once keeps a close on another thread from nulling it between check
        // and use; NfcB wins if both are set.
        NfcB x = b;
        IsoDep y = c;
        if (x != null) {
            return x.transceive(apdu);
        }
        if (y == null) {
            // An IOException, so b's retry loop retries it unless the read was stopped or closed.
            throw new IOException("tag closed");
        }
        return y.transceive(apdu);
    }
}
