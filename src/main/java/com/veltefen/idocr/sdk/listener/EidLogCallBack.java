/*
 * Receives each line m.a logs while m.b is set and this is m.f.
 */
package com.veltefen.idocr.sdk.listener;

/**
 * SDK 日志回调
 */
public interface EidLogCallBack {
    void onEidLog(String log);
}
