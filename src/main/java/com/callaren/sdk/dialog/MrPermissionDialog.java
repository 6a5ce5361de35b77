package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.PermissionUtil;
import com.callaren.sdk.utils.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化前申请 SDK 必需的权限（XXPermissions.necessaryPerms）.
 * 不显示界面；申请结果不影响初始化，所以回调总是 onSuccess(null)，且只回调一次。
 */
public class MrPermissionDialog {

    private static final int REQUEST_CODE_PERMISSIONS = 4010;

    public MrPermissionDialog() {
    }

    public void handlePermission(Context context, MrCallback<Void> callback) {
        if (context instanceof Activity && !XXPermissions.isOldPermissionSystem(context)) {
            List<String> denied = new ArrayList<String>();
            for (String perm : XXPermissions.necessaryPerms) {
                if (!PermissionUtil.isPermissionGranted(context, perm)) {
                    denied.add(perm);
                }
            }
            if (!denied.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MrLogger.d("MrPermissionDialog request permissions: " + denied);
                ((Activity) context).requestPermissions(denied.toArray(new String[denied.size()]),
                        REQUEST_CODE_PERMISSIONS);
            }
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
