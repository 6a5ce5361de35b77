/*
 * Thin wrappers over android.util.Log that send every message under one tag; String.valueOf makes
 * a null message log as the text "null".
 */
package com.callaren.sdk.utils;

import android.util.Log;

/**
 * SDK 日志工具，统一使用 tag "MrSDK".
 */
public class MrLogger {
    public static final String TAG = "MrSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
