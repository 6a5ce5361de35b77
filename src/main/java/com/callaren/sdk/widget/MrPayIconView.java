/*
 * A LinearLayout that implements Checkable so it can act as a selectable payment option. It swaps
 * between a checked and a normal background drawable whenever its state changes.
 */
package com.callaren.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * 支付方式图标，支付类型取自布局中的 android:tag
 */
public class MrPayIconView extends LinearLayout implements Checkable {

    private boolean mChecked;

    public MrPayIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the unchecked background at inflation, since mChecked starts false.
        updateBackground();
    }

    public String getPaytype() {
        // Returns null when no tag is set; a tag that is not a String throws ClassCastException.
        return (String) getTag();
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        updateBackground();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void updateBackground() {
        setBackgroundResource(ResourceUtil.getDrawableIdentifier(getContext(),
                mChecked ? "mr_pay_icon_checked" : "mr_pay_icon_normal"));
    }
}
