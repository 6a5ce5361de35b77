package com.callaren.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

import com.callaren.sdk.utils.ResourceUtil;

/**
 * SDK 所有弹窗的基类：使用 mrDialogStyle 样式、无标题，布局和控件都按名称查找（不使用 R 类）.
 * DialogManager 排队的就是这些弹窗。
 */
public abstract class MrBaseDialog extends Dialog {

    public MrBaseDialog(Context context) {
        super(context, ResourceUtil.getStyleIdentifer(context, "mrDialogStyle"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 按布局名称设置内容
     */
    protected void setContentLayout(String layoutName) {
        setContentView(ResourceUtil.getLayoutIdentifier(getContext(), layoutName));
    }

    /**
     * 按 id 名称查找控件，找不到时返回 null
     */
    protected View findViewByName(String idName) {
        int id = ResourceUtil.getIdIdentifier(getContext(), idName);
        return id == 0 ? null : findViewById(id);
    }

    /**
     * 顺着 ContextWrapper 找到所属的 Activity，没有时返回 null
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
