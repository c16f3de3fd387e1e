/*
 * Gets the server's place on code 0, otherwise its code and message.
 */
package com.veltefen.idocr.sdk.listener;

/**
 * 卡位置信息回调
 */
public interface OnCardPlaceListener {
    void onSuccess(String place);

    void onFailed(int code, String msg);
}
