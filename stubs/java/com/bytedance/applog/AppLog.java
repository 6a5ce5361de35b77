// Stand-in for the TouTiao (ByteDance) AppLog statistics SDK (com.bytedance.applog.AppLog),
// which no registry here serves. It logs what it is given and records each call.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AppLog entry points used by the SDK. Every call is printed and added to {@link #calls}, e.g.
 * "init:123456:mrgame", "onResume:MainActivity", "setUserUniqueID:10001".
 */
public class AppLog {

    /** Recorded calls, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private AppLog() {
    }

    public static void init(Context context, InitConfig config) {
        record("init:" + (config == null ? null : config.getAppId() + ":" + config.getChannel()));
    }

    public static void onResume(Context context) {
        record("onResume:" + name(context));
    }

    public static void onPause(Context context) {
        record("onPause:" + name(context));
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID:" + id);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }

    private static void record(String call) {
        calls.add(call);
        System.out.println("[AppLog] " + call);
    }
}
