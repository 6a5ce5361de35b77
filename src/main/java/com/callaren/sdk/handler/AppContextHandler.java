package com.callaren.sdk.handler;

import android.content.Context;

/**
 * 保存进程内的 Application Context，供没有 Context 参数的地方使用.
 */
public class AppContextHandler {

    private static volatile Context sContext;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /**
     * @return the application context, or null before init
     */
    public static Context getContext() {
        return sContext;
    }
}
