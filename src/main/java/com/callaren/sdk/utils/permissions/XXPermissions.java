/*
 * Holds the SDK's list of required runtime permissions and decides whether runtime permission
 * requests apply on this device and app.
 */
package com.callaren.sdk.utils.permissions;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * 动态权限相关的判断和 SDK 必需的权限.
 */
public class XXPermissions {

    /**
     * SDK 必需的权限：存储（保存设备 id 等）和电话状态（设备信息）
     */
    public static String[] necessaryPerms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 是否为旧权限系统（Android 6.0 以下，或应用的 targetSdkVersion 低于 23），旧系统不需要动态申请
     */
    public static boolean isOldPermissionSystem(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // On Android 6.0 or later, a null context or a missing ApplicationInfo returns false, the
        // same answer as a target of 23 or higher.
        return context != null
                && context.getApplicationInfo() != null
                && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
    }
}
