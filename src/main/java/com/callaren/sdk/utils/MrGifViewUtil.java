/*
 * Shows two custom toasts, centered vertically with short duration, from layouts looked up by
 * name. The loading toast is built fresh on each call. The warning toast shows the info text and
 * is kept in a static field for reuse across calls, receiving a newly inflated view each time.
 */
package com.callaren.sdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MrGifViewUtil {
	private static Toast warnToast = null;
	
	/**
	 * 标示腾讯支付正在加载中
	 * @param act
	 */
	public static void showTencentPayLoading(Activity act) {
		LayoutInflater inflater = act.getLayoutInflater();
    	int custom_toast_layout_id = ResourceUtil.getLayoutIdentifier(act, "mr_custom_toast");
        View layout = inflater.inflate(custom_toast_layout_id,null);
        // Using the application context lets the toast outlive the calling activity.
        Toast toastLocal = new Toast(act.getApplicationContext());
        toastLocal.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastLocal.setDuration(Toast.LENGTH_SHORT);
        toastLocal.setView(layout);
        toastLocal.show();
	}
	
	/**
	 * 标示腾讯支付错误信息
	 * @param act
	 * @param info
	 */
	public static void showTencentPayWarn(Activity act, String info) {
		LayoutInflater inflater = act.getLayoutInflater();
    	int ysdk_pay_warun_layout_id = ResourceUtil.getLayoutIdentifier(act, "mr_ysdk_pay_warn");
        View layout = inflater.inflate(ysdk_pay_warun_layout_id,null);
        TextView warn_info_tv = (TextView) ResourceUtil.findViewByName(layout, "mr_ysdk_pay_warn_info_tv");
        warn_info_tv.setText(info);
        // Created once with the application context, then reused by later calls with a new view.
        if(null == warnToast) {
        	warnToast = new Toast(act.getApplicationContext());
        }
        warnToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        warnToast.setDuration(Toast.LENGTH_SHORT);
        warnToast.setView(layout);
        warnToast.show();
	}
}
