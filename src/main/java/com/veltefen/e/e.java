/*
 * Sends JSON requests to the server by HTTP POST and keeps the ip and port that b uses. i holds
 * the connection in flight so that a() can break it off from another thread.
 */
package com.veltefen.e;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 服务器连接
 */
public class e {
    private static final e a = new e();
    private String g;
    private int h;
    private volatile HttpURLConnection i;

    public static e f() {
        return a;
    }

    public String c() {
        return g;
    }

    public int b() {
        return h;
    }

    void a(String ip) {
        g = ip;
    }

    void a(int port) {
        h = port;
    }

    /** 中止进行中的请求 */
    void a() {
        HttpURLConnection x = i;
        if (x != null) {
            x.disconnect();
        }
    }

    /** POST 一个 JSON 对象，返回服务器的 JSON 应答 */
    public JSONObject a(String ip, int port, JSONObject o) throws IOException, JSONException {
        HttpURLConnection x = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/").openConnection();
        i = x;
        try {
            x.setConnectTimeout(10000);
            x.setReadTimeout(30000);
            x.setDoOutput(true);
            x.setRequestProperty("Content-Type", "application/json");
            OutputStream w = x.getOutputStream();
            w.write(o.toString().getBytes("UTF-8"));
            w.close();
            // \A makes next() return the whole body; an empty body throws NoSuchElementException,
            // which b maps to -93003.
            return new JSONObject(new Scanner(x.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } finally {
            i = null;
            x.disconnect();
        }
    }
}
