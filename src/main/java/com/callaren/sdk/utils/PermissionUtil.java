/*
 * Reports whether a runtime permission is granted, using ContextCompat and logging the outcome. A
 * null or empty permission name returns false without any check.
 */
package com.callaren.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtil {
    public static boolean isPermissionGranted(Context context, String permission) {
        boolean granted = false;
        if (!TextUtils.isEmpty(permission)) {
            int perm = ContextCompat.checkSelfPermission(context, permission);
            if (PackageManager.PERMISSION_DENIED == perm) {
                MrLogger.d(permission + "is denied");
            } else if (perm == PackageManager.PERMISSION_GRANTED) {
                MrLogger.d(permission + "is granted");
            }

            // Any result other than PERMISSION_GRANTED counts as not granted.
            if (perm == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * SdCardFileHelper calls this before every external storage access.
     */
    public static boolean isExternalPermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
