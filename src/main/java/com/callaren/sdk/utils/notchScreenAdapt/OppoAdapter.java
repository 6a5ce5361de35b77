/*
 * Reports Oppo notch offsets. A notch device is detected by a system feature flag. On such a
 * device the notch is taken as a fixed 80 px on the left in ROTATION_90 or on the right in
 * ROTATION_270, and portrait status bar handling is overridden too.
 */
package com.callaren.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OppoAdapter extends BaseAdapter {
    public OppoAdapter(Activity act) {
        super(act);
    }

    boolean isNotchScreen() {
        return mAct.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected boolean isStatusBarVisible() {
        // 竖屏刘海屏上状态栏视为可见
        final WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int angle = display.getRotation();

        // In portrait on a notch device the bar is reported visible regardless of fullscreen
        // flags.
        if (angle == Surface.ROTATION_0 && isNotchScreen()) {
            return true;
        }
        return super.isStatusBarVisible();
    }

    @Override
    protected int getStatusBarHeight() {
        if (isNotchScreen()) {
            // Notch devices get a fixed 80 px instead of the reflected system value.
            return 80;
        }
        return super.getStatusBarHeight();
    }

    @Override
    public int[] getWindowOffset() {
        int[] dWindowEdge = new int[]{0, 0, 0, 0};
        if (isNotchScreen()) {
            final WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int angle = display.getRotation();

            // oppo使用的是厚度（高度），比如刘海屏在上方，其实是厚度
            int notchHeight = 80;

            // dWindowEdge[0] 是左边 dWindowEdge[1] 是右边 dWindowEdge[2] 是上边 dWindowEdge[3] 是下边
            switch (angle) {
                case Surface.ROTATION_90:
                    dWindowEdge[0] = notchHeight;
                    break;

                case Surface.ROTATION_270:
                    // The right offset is negative so that getWindowSafeArea, which adds dRight,
                    // shrinks the width by 80 just as the left offset does.
                    dWindowEdge[1] = -notchHeight;
                    break;
            }
        }
        return dWindowEdge;
    }
}
