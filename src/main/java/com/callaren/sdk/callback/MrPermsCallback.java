/*
 * PermissionGuidanceUtil calls this right after issuing its request, before the user answers.
 */
package com.callaren.sdk.callback;

/**
 * 权限申请结束后的回调（无论授予还是拒绝都会回调）.
 */
public interface MrPermsCallback {
    void onPermissions();
}
