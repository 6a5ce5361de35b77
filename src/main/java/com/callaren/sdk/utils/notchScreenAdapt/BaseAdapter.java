/*
 * Computes notch-aware screen geometry for an Activity. getCurBaseAdapter picks a vendor subclass
 * from the ROM checks, and each subclass reports per-edge notch offsets through getWindowOffset.
 * getWindowSafeArea then folds those offsets into the window's visible display frame. Subclasses
 * may override the shared status bar visibility and height helpers, which their own offset logic
 * consults.
 */
package com.callaren.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.callaren.sdk.utils.Rom;

import java.lang.reflect.Field;

public abstract class BaseAdapter {


    protected Activity mAct;

    public BaseAdapter(Activity act) {
        mAct = act;
    }

    /**
     *  返回屏幕偏移量，如横屏模式下，假设左边有80px的刘海屏，我们要把横向偏移量设置为这个值。某些场景，我们需要这个值。
     */
    public int[] getScreenOffset() {
        int[] offset = new int[2];
        Rect rect = new Rect();
        // The visible display frame is in screen coordinates, so its left and top are how far the
        // usable window starts from the screen origin.
        mAct.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // 开始横向偏移
        offset[0] = rect.left;
        // 开始竖向偏移
        offset[1] = rect.top;

        return offset;
    }

    /* 状态栏可见性 */
    protected boolean isStatusBarVisible() {
        int state = mAct.getWindow().getDecorView().getSystemUiVisibility();
        // Counts as visible unless the decor view's system UI flags include
        // SYSTEM_UI_FLAG_FULLSCREEN.
        return (state & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    /* 获取状态栏高度 */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Looks up the status bar dimen id in the internal R class by reflection; any failure
            // is printed and the height stays 0.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resourceId = (Integer) field.get(dimenInstance);
            statusBarHeight = mAct.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 获取去除刘海之后的有效区域，这个获取的值坐标是以最小宽度长度的左上角为坐标原点的。
     */
    public Rect getWindowSafeArea() {
        Rect rect = new Rect();
        mAct.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // 处理刘海屏引起的边偏移
        int[] dEdge = getWindowOffset();
        int dLeft = dEdge[0];
        int dRight = dEdge[1];
        int dTop = dEdge[2];
        int dBottom = dEdge[3];

        int left = 0;
        // Width and height are rebuilt from the frame size plus the edge offsets, e.g. a frame
        // 2340 wide with dLeft 89 gives right 2251, and dRight -89 also gives 2251.
        int right = rect.right - rect.left + dRight - dLeft;

        int top = 0;
        int bottom = rect.bottom - rect.top + dBottom - dTop;

        rect.left = left;
        rect.right = right;
        rect.top = top;
        rect.bottom = bottom;

        return rect;
    }

    /**
     * 返回四个方向的刘海屏偏移量，依次为左、右、上、下。
     */
    public abstract int[] getWindowOffset();

    public static BaseAdapter getCurBaseAdapter(Activity act) {
        // The first matching ROM check wins and OtherAdapter is the fallback, so the order matters
        // if more than one check could match.
        return  Rom.isEmui() ? new HuaweiAdapter(act) :
                Rom.isOppo() ? new OppoAdapter(act) :
                        Rom.isVivo() ? new VivoAdapter(act) :
                                Rom.isMiui() ? new XiaomiAdapter(act) : new OtherAdapter(act);
    }
}
