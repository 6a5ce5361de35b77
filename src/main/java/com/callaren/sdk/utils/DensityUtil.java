/*
 * Converts dp to pixels using the screen density.
 */
package com.callaren.sdk.utils;

import android.content.Context;

/**
 * 尺寸换算工具.
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
