package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex host's JavaScript callback (Weex is not served here).
 */
public interface JSCallback {
    void invoke(Object data);
}
