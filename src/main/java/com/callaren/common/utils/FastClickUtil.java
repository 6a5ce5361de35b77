/*
 * One static timestamp shared by all callers throttles clicks, and only a call that returns false
 * moves it.
 */
package com.callaren.common.utils;

import android.os.SystemClock;

/**
 * 防重复点击
 */
public class FastClickUtil {

    private static long lastClickTime;

    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickTime;
        // diff < 0 只会在时钟被重置时出现
        if (lastClickTime != 0 && diff >= 0 && diff < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
