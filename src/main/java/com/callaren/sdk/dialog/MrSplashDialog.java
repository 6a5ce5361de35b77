/*
 * Full-screen, non-cancelable dialog that shows the splash layout; nothing in it closes itself.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 启动闪屏：全屏显示 logo（布局 mr_splash_dialog），由调用方定时关闭.
 * dismiss() 不重写，可以在任意线程调用。
 */
public class MrSplashDialog extends MrBaseDialog {

    public MrSplashDialog(Activity activity) {
        super(activity);
        setContentLayout("mr_splash_dialog");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // getWindow() may return null, so the full-screen size is applied only when a window
        // exists.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
