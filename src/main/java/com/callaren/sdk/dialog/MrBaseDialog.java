/*
 * Base for the SDK dialogs: it applies the "mrDialogStyle" theme without a title bar, and resolves
 * layouts and views by resource name through ResourceUtil.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * SDK 弹窗的基类，布局和控件按名称查找
 */
public abstract class MrBaseDialog extends Dialog {

    public MrBaseDialog(Context context) {
        super(context, ResourceUtil.getStyleIdentifer(context, "mrDialogStyle"));
        // Must run before any setContentView, and subclasses only set content after this
        // constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void setContentLayout(String layoutName) {
        setContentView(ResourceUtil.getLayoutIdentifier(getContext(), layoutName));
    }

    protected View findViewByName(String idName) {
        int id = ResourceUtil.getIdIdentifier(getContext(), idName);
        // A name that resolves to id 0 returns null instead of searching the view tree.
        return id == 0 ? null : findViewById(id);
    }

    /**
     * 所属的 Activity，没有时返回 null
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
