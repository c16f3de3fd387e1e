/*
 * b.a wraps transceive and retries an IOException until f.f tries are used.
 */
package com.veltefen.idocr.sdk.listener;

import java.io.IOException;

/**
 * 应用自己的读卡器：发送一条 APDU，返回卡片的应答
 */
public interface VelteFenReadCardCallBack {
    byte[] transceive(byte[] apdu) throws IOException;
}
