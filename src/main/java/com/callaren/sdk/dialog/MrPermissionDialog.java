/*
 * Requests XXPermissions.necessaryPerms through PermissionGuidanceUtil when given an Activity on
 * the newer permission system, and otherwise completes at once. Either path ends in
 * onSuccess(null), so the caller continues whatever the user chose.
 */
package com.callaren.sdk.dialog;

import android.app.Activity;
import android.content.Context;

import com.callaren.common.utils.PermissionGuidanceUtil;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPermsCallback;
import com.callaren.sdk.utils.permissions.XXPermissions;

/**
 * 初始化前申请 SDK 必需的权限（XXPermissions.necessaryPerms）.
 * 不显示界面；申请结果不影响初始化，所以回调总是 onSuccess(null)，且只回调一次。
 */
public class MrPermissionDialog {

    public MrPermissionDialog() {
    }

    public void handlePermission(Context context, final MrCallback<Void> callback) {
        // Wraps the caller's callback so that both branches finish the same way; a null callback
        // is allowed.
        MrPermsCallback done = new MrPermsCallback() {
            @Override
            public void onPermissions() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
        if (context instanceof Activity && !XXPermissions.isOldPermissionSystem(context)) {
            PermissionGuidanceUtil.requestPermissions((Activity) context, XXPermissions.necessaryPerms, done);
        } else {
            done.onPermissions();
        }
    }
}
