/*
 * Reports Vivo notch offsets. A notch is detected by calling the vendor FtFeature.isFeatureSupport
 * by reflection with NOTCH_IN_SCREEN_VOIO. On a notch device the status bar is forced visible in
 * portrait and given a fixed height. The notch size from DensityUtil.dip2px is applied to the left
 * or right edge in landscape.
 */
package com.callaren.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.callaren.sdk.utils.DensityUtil;

import java.lang.reflect.Method;

public class VivoAdapter extends BaseAdapter {
    // Vivo
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    /**
     * Feature id passed to FtFeature.isFeatureSupport to ask about a notch.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    public VivoAdapter(Activity act) {
        super(act);
    }

    boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = mAct.getClassLoader();
            Class FtFeature = cl.loadClass("com.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // A null receiver is not needed for a static method; the class passed here is ignored.
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            Log.e("test", "FtFeature ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "isFeatureSupport Exception");
        } finally {
            // Returning from finally turns every failure into false, so non-Vivo or older firmware
            // reports no notch.
            return ret;
        }
    }

    @Override
    protected boolean isStatusBarVisible() {
        final WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int angle = display.getRotation();
        if (isNotchScreen() && angle == Surface.ROTATION_0) {
            return true;
        }
        return super.isStatusBarVisible();
    }

    @Override
    protected int getStatusBarHeight() {
        // The height comes from DensityUtil.dip2px(mAct, 32) on notch devices rather than from
        // system resources.
        if (isNotchScreen())
            return DensityUtil.dip2px(mAct, 32);

        return super.getStatusBarHeight();
    }

    @Override
    public int[] getWindowOffset() {
        int[] dWindowEdge = new int[]{0, 0, 0, 0};
        if (isNotchScreen()) {
            final WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int angle = display.getRotation();

            // Each call recomputes DensityUtil.dip2px(mAct, 27); this value is used for the notch
            // on both landscape sides.
            int notchHeight = DensityUtil.dip2px(mAct, 27);
            // dWindowEdge[0] 是左边 dWindowEdge[1] 是右边 dWindowEdge[2] 是上边 dWindowEdge[3] 是下边
            switch (angle) {
                case Surface.ROTATION_90:
                    dWindowEdge[0] = notchHeight;
                    break;

                case Surface.ROTATION_270:
                    // Negative so that getWindowSafeArea, which adds dRight, subtracts the notch
                    // from the width.
                    dWindowEdge[1] = -notchHeight;
                    break;
            }
        }
        return dWindowEdge;
    }
}
