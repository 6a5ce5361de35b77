/*
 * Wraps Toast.makeText to show a message unchanged for a short time; the guard below also skips a
 * null context.
 */
package com.callaren.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具.
 */
public class ToastUtil {

    /**
     * 原样显示一条短 Toast，空消息不显示
     */
    public static void showRawMsg(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
