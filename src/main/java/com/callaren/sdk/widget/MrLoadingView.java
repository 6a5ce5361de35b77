/*
 * A dialog, themed by the caller, that shows the mr_loading_view layout with no title bar.
 */
package com.callaren.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 加载中对话框：转圈的 ProgressBar 加一行文字（布局 mr_loading_view）.
 */
public class MrLoadingView extends Dialog {

    public MrLoadingView(Activity activity, int themeResId) {
        super(activity, themeResId);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutIdentifier(activity, "mr_loading_view"));
    }
}
