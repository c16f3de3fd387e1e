/*
 * Holds read settings in a singleton and does the card side of a read for b. readCard starts from
 * request's JSON and sends EXTERNAL AUTHENTICATE when a key is given. It then SELECTs and reads
 * file 0101 and, if img is set, 0102, storing each as hex under data and photo. Every APDU passes
 * through send, which logs it when data is set and rejects any answer not ending in 90 00.
 */
package com.veltefen.jni;

import com.veltefen.e.m;
import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 读卡核心：保存 SDK 交给它的设置，按这些设置与卡片交换 APDU，并组织发给服务器的请求
 */
public class EIDReadCardJNI {
    private static final EIDReadCardJNI instance = new EIDReadCardJNI();
    private volatile boolean data, img;
    /**
     * Volatile because setters run on the caller's thread while reads run on b's; readLength
     * starts at 224.
     */
    private volatile int readLength = 224, reqidVersion, param, cardType, cardTag;

    public static EIDReadCardJNI getInstance() {
        return instance;
    }

    /** 是否把 APDU 与应答以十六进制写入日志 */
    public void callData(boolean data) {
        this.data = data;
    }

    /** 是否读取头像文件 */
    public void callImg(boolean img) {
        this.img = img;
    }

    /** READ BINARY 每次读取的长度 */
    public void setReadLineth(int length) {
        readLength = length;
    }

    /** 0:不要业务号 1:要业务号 */
    public void setReqidVersion(int version) {
        reqidVersion = version;
    }

    /** 保存查询参数，随每次读卡请求发送 */
    public int setQueryInfoParameterWithCardInfoState(int param, int cardType, int cardTag) {
        this.param = param;
        this.cardType = cardType;
        this.cardTag = cardTag;
        return 0;
    }

    /** 发给服务器的请求，带业务号设置与查询参数 */
    public JSONObject request(String type) throws JSONException {
        return new JSONObject().put("type", type).put("reqid", reqidVersion)
                .put("param", param).put("cardType", cardType).put("cardTag", cardTag);
    }

    /** 读卡片的信息文件（及头像），key 不为空时先外部认证 */
    public JSONObject readCard(String type, VelteFenReadCardCallBack card, String key) throws IOException, JSONException {
        JSONObject o = request(type);
        if (key != null) {
            byte[] k = key.getBytes("US-ASCII");
            ByteArrayOutputStream auth = new ByteArrayOutputStream();
            // The header is CLA 00, INS 82, P1 P2 00 and Lc as the key length; a 20-byte key such
            // as H1234567900101301231 gives Lc 0x14.
            auth.write(new byte[]{0, (byte) 0x82, 0, 0, (byte) k.length});
            auth.write(k);
            send(card, auth.toByteArray());
        }
        o.put("data", hex(readFile(card, 0x0101)));
        if (img) {
            o.put("photo", hex(readFile(card, 0x0102)));
        }
        return o;
    }

    private byte[] readFile(VelteFenReadCardCallBack card, int fid) throws IOException {
        send(card, new byte[]{0, (byte) 0xA4, 2, 0, 2, (byte) (fid >> 8), (byte) fid});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The chunk size is read once, so a setting change can't alter it partway through a file.
        int n = readLength;
        byte[] r;
        do {
            int offset = out.size();
            // The offset goes big-endian into P1 P2 and n into Le, e.g. offset 300 and n 250 give
            // 00 B0 01 2C FA.
            r = send(card, new byte[]{0, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, (byte) n});
            out.write(r, 0, r.length - 2);
        } while (r.length - 2 >= n);
        return out.toByteArray();
    }

    /** 发送一条 APDU，状态字不是 90 00 时失败 */
    private byte[] send(VelteFenReadCardCallBack card, byte[] apdu) throws IOException {
        if (data) {
            m.a("APDU " + hex(apdu), m.d);
        }
        byte[] r = card.transceive(apdu);
        if (data) {
            m.a("RESP " + hex(r), m.d);
        }
        int n = r.length;
        if (n < 2 || r[n - 2] != (byte) 0x90 || r[n - 1] != 0) {
            // Not an IOException, so b.a doesn't retry it, and b reports it as -93003.
            throw new IllegalStateException("card answered " + hex(r));
        }
        return r;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }
}
