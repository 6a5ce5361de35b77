/*
 * Builds the real-name / anti-addiction dialog from a LayoutState and hands itself to the layout,
 * so the layout's own buttons do the closing.
 */
package com.callaren.sdk.dialog;

import android.content.Context;

import com.callaren.sdk.view.login.MrAntiAddictionLayout;

/**
 * 防沉迷 / 实名认证弹窗，内容由 MrAntiAddictionLayout 按 LayoutState 显示.
 * 只能通过布局里的按钮离开（返回、关闭、认证成功或退出游戏），返回键和点击外部无效。
 */
public class MrAntiAddictionDialog extends MrBaseDialog {

    public MrAntiAddictionDialog(Context context, MrAntiAddictionLayout.LayoutState layoutState) {
        super(context);
        setContentView(new MrAntiAddictionLayout(getContext(), this, layoutState));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
