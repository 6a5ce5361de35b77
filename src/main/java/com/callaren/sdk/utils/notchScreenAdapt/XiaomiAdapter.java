/*
 * Reports Xiaomi notch offsets. A notch is detected from the ro.miui.notch system property, read
 * through reflection on SystemProperties. Separate metadata flags enable portrait and landscape
 * adaptation. When a flag is set and the rotation matches, a fixed 89 px notch is put on the top,
 * left or right edge.
 */
package com.callaren.sdk.utils.notchScreenAdapt;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.callaren.sdk.utils.MetadataHelper;

import java.lang.reflect.Method;

public class XiaomiAdapter extends BaseAdapter {
    public XiaomiAdapter(Activity act) {
        super(act);
    }

    boolean isNotchScreen() {
        int value = getInt(mAct,"ro.miui.notch", 0);
        // Only a property value of exactly 1 counts; a missing property or a failed read falls
        // back to 0.
        return value == 1;
    }

    boolean isLandscapeAdapt() {
        return MetadataHelper.isLandscapeAdaptXiaomiNotchScreen(mAct);
    }

    boolean isPortraitAdapt() {
        return MetadataHelper.isPortraitAdaptXiaomiNotchScreen(mAct);
    }

    @Override
    protected int getStatusBarHeight() {
        // The reflected value is only a fallback; a positive android dimen id found by name
        // replaces it.
        int status_bar_height = super.getStatusBarHeight();
        {
            // 通过系统资源获取状态栏高度
            int resourceId = mAct.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                status_bar_height = mAct.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return status_bar_height;
    }

    int getNotchHeight() {
        // xiaomi刘海屏高度按89px处理
        return 89;
    }

    @Override
    public int[] getWindowOffset() {
        int[] dWindowEdge = new int[]{0, 0, 0, 0};
        if (isNotchScreen()) {
            final WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int angle = display.getRotation();

            int notchHeight = getNotchHeight() ;
            // dWindowEdge[0] 是左边 dWindowEdge[1] 是右边 dWindowEdge[2] 是上边 dWindowEdge[3] 是下边
            switch (angle) {
                // Portrait uses the top edge only when portrait adaptation is on and the status
                // bar is hidden, since a visible bar already covers the notch.
                case Surface.ROTATION_0: {
                    // 竖屏适配且状态栏不可见时，上边需要避开刘海
                    if (isPortraitAdapt() && false == isStatusBarVisible())
                        dWindowEdge[2] = notchHeight;
                }
                break;

                case Surface.ROTATION_90: {
                    if (isLandscapeAdapt())
                        dWindowEdge[0] = notchHeight;
                }
                break;

                // Negative right offset so getWindowSafeArea's "+ dRight" narrows the width by 89,
                // e.g. 2340 becomes 2251.
                case Surface.ROTATION_270: {
                    if (isLandscapeAdapt())
                        dWindowEdge[1] = -notchHeight;
                }
                break;
            }
        }

        return dWindowEdge;
    }

    private Integer getInt(Context context, String key, int defaultValue) throws IllegalArgumentException {
        Integer ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            // Resolves SystemProperties.getInt(String, int); a static method, so the class passed
            // to invoke is ignored.
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(defaultValue);
            ret = (Integer) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // IllegalArgumentException is rethrown, matching the throws clause; any other
            // exception returns defaultValue.
            throw iAE;
        } catch (Exception e) {
            // 读取失败时返回默认值
            ret = defaultValue;
        }
        return ret;
    }
}
