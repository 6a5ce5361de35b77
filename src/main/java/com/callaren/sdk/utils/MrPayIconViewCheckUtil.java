/*
 * Tracks the pay-type icon views that sit directly inside one ViewGroup, so that a single pay type
 * can be shown as checked and later read back. The constructor takes a snapshot of the children
 * once. reset then checks the view whose pay type matches and unchecks all others.
 * getCheckedPaytype returns the pay type of the first checked view it finds.
 */
package com.callaren.sdk.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.callaren.sdk.widget.MrPayIconView;

import java.util.ArrayList;

public class MrPayIconViewCheckUtil {

    private ArrayList<MrPayIconView> payIconViews;
    private ViewGroup viewGroup;

    public MrPayIconViewCheckUtil(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        initPayIconViews();
    }

    /**
     * Only direct children are scanned. Icons nested in inner layouts, and children added after
     * construction, are never included.
     */
    private void initPayIconViews () {
        payIconViews = new ArrayList<MrPayIconView>();
        int count = viewGroup.getChildCount();
        for(int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            if(v instanceof MrPayIconView) {
                payIconViews.add((MrPayIconView)v);
            }
        }
    }

    /**
     * A null or empty paytype leaves every view's checked state unchanged. Otherwise a paytype
     * that matches no view unchecks them all.
     */
    public void reset (String paytype) {
        if(payIconViews != null && !TextUtils.isEmpty(paytype)) {
            for(int i = 0; i < payIconViews.size(); i++) {
                MrPayIconView v = payIconViews.get(i);
                v.setChecked(paytype.equals(v.getPaytype()));
            }
        }
    }

    /**
     * Returns the first checked view's pay type in child order, or "" when no view is checked.
     */
    public String getCheckedPaytype () {
        String paytype = "";
        if(payIconViews != null) {
            for(int i = 0; i < payIconViews.size(); i++) {
                MrPayIconView v = payIconViews.get(i);
                if(v.isChecked()) {
                    paytype = v.getPaytype();
                    break;
                }
            }
        }
        return paytype;
    }

}
