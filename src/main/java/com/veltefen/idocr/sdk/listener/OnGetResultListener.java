/*
 * c.a hands each read to just one method, and it passes null for bizId.
 */
package com.veltefen.idocr.sdk.listener;

import com.veltefen.idocr.sdk.bean.VeltefenResult;

/**
 * 读卡结果回调，每次读卡只回调一次
 */
public interface OnGetResultListener {
    void onSuccess(VeltefenResult veltefenResult);

    void onFailed(int code, String msg, String bizId);
}
