package com.callaren.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 加载中对话框：转圈的 ProgressBar 加一行文字（布局 mr_loading_view）.
 */
public class MrLoadingView extends Dialog {

    public MrLoadingView(Activity activity, int themeResId) {
        super(activity, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = ResourceUtil.getLayoutIdentifier(activity, "mr_loading_view");
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            // 资源缺失时退回到一个纯代码的进度条
            LinearLayout root = new LinearLayout(activity);
            root.setGravity(Gravity.CENTER);
            root.addView(new ProgressBar(activity));
            setContentView(root);
        }
    }
}
