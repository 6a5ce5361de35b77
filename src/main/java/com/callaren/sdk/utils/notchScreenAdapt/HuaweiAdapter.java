/*
 * Reports Huawei notch offsets. Both the notch check and the notch size come from the vendor
 * HwNotchSizeUtil class, loaded by reflection. Offsets are applied only when the app metadata says
 * it adapts to the Huawei notch. Without that flag every edge stays 0.
 */
package com.callaren.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.callaren.sdk.utils.MetadataHelper;

import java.lang.reflect.Method;

public class HuaweiAdapter extends BaseAdapter {
    public HuaweiAdapter(Activity act) {
        super(act);
    }

    boolean isNotchScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = mAct.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked with the class as receiver, which Java ignores for a
            // static method.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "HwNotchSizeUtil ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Returning from finally means any failure, including a missing class or method,
            // yields false instead of an exception.
            return ret;
        }
    }

    boolean isDisplayCutoutUsed() {
        return MetadataHelper.isAdaptHuaweiNotchScreen(mAct);
    }

    private int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // On any failure the array stays {0, 0}, so callers get a notch height of 0.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    int getNotchHeight() {
        // Takes index 1 of the vendor size array as the notch height.
        return getNotchSize(mAct)[1];
    }

    @Override
    public int[] getWindowOffset() {
        int[] dWindowEdge = new int[]{0, 0, 0, 0};
        if (isNotchScreen()) {
            final WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int angle = display.getRotation();

            int notchHeight = getNotchHeight();
            // dWindowEdge[0] 是左边 dWindowEdge[1] 是右边 dWindowEdge[2] 是上边 dWindowEdge[3] 是下边
            if (isDisplayCutoutUsed()) {
                switch (angle) {
                    case Surface.ROTATION_0: {
                        // 状态栏不可见时，上边需要避开刘海
                        if (false == isStatusBarVisible())
                            dWindowEdge[2] = notchHeight;
                    }
                    break;

                    // Only ROTATION_90 shifts the left edge; ROTATION_180 and ROTATION_270 fall
                    // through the switch with zero offsets.
                    case Surface.ROTATION_90:
                        dWindowEdge[0] = notchHeight;
                        break;
                }
            }
        }
        return dWindowEdge;
    }
}
