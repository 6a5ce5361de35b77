package com.callaren.common.utils;

import android.app.Activity;
import android.os.Build;

import com.callaren.sdk.callback.MrPermsCallback;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请：只申请尚未授予的权限。申请结果会回到宿主Activity的onRequestPermissionsResult，
 * SDK收不到，所以无论用户是否授予，回调都在发出申请后立即执行一次（全部已授予时直接回调）。
 */
public class PermissionGuidanceUtil {

    /**
     * 申请权限时使用的请求码
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1024;

    /**
     * @param activity      发起申请的Activity
     * @param permissions   需要的权限
     * @param permsCallback 申请发出后（或无需申请时）回调一次，可为null
     */
    public static void requestPermissions(Activity activity, String[] permissions, MrPermsCallback permsCallback) {
        List<String> deniedList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !deniedList.contains(permission)
                        && !PermissionUtil.isPermissionGranted(activity, permission)) {
                    deniedList.add(permission);
                }
            }
        }
        if (!deniedList.isEmpty()) {
            MrLogger.d("PermissionGuidanceUtil request permissions: " + deniedList);
            activity.requestPermissions(deniedList.toArray(new String[deniedList.size()]), REQUEST_CODE_PERMISSIONS);
        }
        if (permsCallback != null) {
            permsCallback.onPermissions();
        }
    }
}
