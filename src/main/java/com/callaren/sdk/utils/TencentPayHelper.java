/*
 * Shows a payment-loading hint on the given Activity before a channel payment begins. A null
 * Activity is ignored.
 */
package com.callaren.sdk.utils;

import android.app.Activity;

/**
 * 腾讯渠道支付前的准备：提示支付正在加载.
 */
public class TencentPayHelper {

    public static void prepare(Activity activity) {
        if (activity == null) {
            return;
        }
        MrLogger.d("TencentPayHelper prepare() is called");
        try {
            MrGifViewUtil.showTencentPayLoading(activity);
        } catch (Exception e) {
            // 提示布局缺失等情况不影响后续支付
            MrLogger.e("show tencent pay loading failed: " + e);
        }
    }
}
