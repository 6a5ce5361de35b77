package com.callaren.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 支付方式图标(收银台中的一块)。
 * 支付类型取自布局中的 android:tag，例如 "alipay"、"wxpay"；选中状态用不同的背景显示。
 * 由 MrPayIconViewCheckUtil 统一管理单选。
 */
public class MrPayIconView extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public MrPayIconView(Context context) {
        super(context);
        updateBackground();
    }

    public MrPayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public MrPayIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateBackground();
    }

    /**
     * 支付类型，即布局中设置的 android:tag，没有时返回 ""
     */
    public String getPaytype() {
        Object tag = getTag();
        return tag == null ? "" : tag.toString();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            updateBackground();
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    /**
     * 选中: mr_pay_icon_checked 背景(橙色边框)；未选中: mr_pay_icon_normal 背景(灰色边框)。
     * 找不到图片资源时退回纯色背景。
     */
    private void updateBackground() {
        String name = mChecked ? "mr_pay_icon_checked" : "mr_pay_icon_normal";
        int resId = ResourceUtil.getDrawableIdentifier(getContext(), name);
        if (resId != 0) {
            setBackgroundResource(resId);
        } else {
            setBackgroundColor(mChecked ? Color.parseColor("#FFE8CC") : Color.WHITE);
        }
    }
}
