package com.taobao.weex;

import android.content.Context;

/**
 * Stand-in for the Weex host's page instance (Weex is not served here): it holds the page's UI
 * context.
 */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getUIContext() {
        return context;
    }
}
