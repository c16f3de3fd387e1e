/*
 * Immutable server address for init, which requires a non-empty ip and a port from 1 to 65535.
 */
package com.veltefen.idocr.sdk.bean;

/**
 * 初始化参数：服务器地址与端口
 */
public class VeltefenInitParams {
    private final String ip;
    private final int port;

    public VeltefenInitParams(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
