package com.callaren.common.utils;

import android.os.SystemClock;

/**
 * 防重复点击：与上一次（未被拦截的）调用间隔小于给定毫秒数时视为快速点击。
 */
public class FastClickUtil {

    /**
     * 上一次未被拦截的调用时间（SystemClock.elapsedRealtime，毫秒）
     */
    private static long lastClickTime;

    /**
     * @param intervalMillis 最小间隔，毫秒
     * @return true 表示距上一次调用不足intervalMillis，应忽略本次操作
     */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickTime;
        // diff < 0 只会在时钟被重置时出现，按非快速点击处理
        if (lastClickTime != 0 && diff >= 0 && diff < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
