/*
 * Collects each requested permission that is not null, not a duplicate and not yet granted, asks
 * for all of them in one requestPermissions call, and then calls back whether or not a request was
 * made.
 */
package com.callaren.common.utils;

import android.app.Activity;
import android.os.Build;

import com.callaren.sdk.callback.MrPermsCallback;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请尚未授予的权限；结果回到宿主 Activity，所以申请发出后立即回调
 */
public class PermissionGuidanceUtil {

    public static final int REQUEST_CODE_PERMISSIONS = 1024;

    public static void requestPermissions(Activity activity, String[] permissions, MrPermsCallback permsCallback) {
        List<String> deniedList = new ArrayList<String>();
        // Before Android M there are no runtime grants, so the list stays empty and only the
        // callback runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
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
