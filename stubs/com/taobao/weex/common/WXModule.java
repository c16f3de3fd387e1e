package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the Weex host's module base class (Weex is not served here): the host creates the
 * module and sets the instance that it runs in.
 */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
