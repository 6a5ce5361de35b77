/*
 * Static, process-wide store shared across the SDK. It holds the init parameters, the server's
 * init reply, the current role, a login flag, a logout callback, a QQ VIP flag and a pay callback.
 * Each field is volatile, so a write on one thread is visible to later reads on another. The
 * feature switches are derived from the server reply and read as closed until setResponseInitData
 * receives non-null data.
 */
package com.callaren.sdk.handler;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.callback.MrPayBack;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrOaidEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseInitData;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 进程内的数据缓存
 */
public class DataCacheHandler {

    // 登录时长上报的默认间隔（秒）
    public static final long DEFAULT_UPLOAD_LOGIN_TIME = 300L;

    private static volatile MrInitEntity sInitEntity;
    private static volatile ResponseInitData sResponseInitData;
    private static volatile MrRoleEntity sRoleEntity;
    private static volatile MrCallback<Void> sLogoutCallback;
    private static volatile boolean sIsLogin;
    private static volatile boolean sIsOpenQQVip;
    private static volatile MrPayBack sMrPayBack;

    // ---------------- 初始化参数 ----------------

    public static void setInitEntity(MrInitEntity entity) {
        sInitEntity = entity;
    }

    public static MrInitEntity getInitEntity() {
        return sInitEntity;
    }

    // ---------------- 服务器开关 ----------------

    public static void setResponseInitData(ResponseInitData data) {
        sResponseInitData = data;
    }

    public static ResponseInitData getResponseInitData() {
        return sResponseInitData;
    }

    public static boolean isLoginOpen() {
        // Copying to a local means a concurrent setResponseInitData(null) between the null check
        // and the getter cannot cause a NullPointerException. The other switch methods use the
        // same pattern.
        ResponseInitData data = sResponseInitData;
        return data != null && data.getIsLoginOpen() == 1;
    }

    public static boolean isFloatOpen() {
        ResponseInitData data = sResponseInitData;
        return data != null && data.getIsFloatOpen() == 1;
    }

    public static boolean isCenterOpen() {
        ResponseInitData data = sResponseInitData;
        return data != null && data.getIsCenterOpen() == 1;
    }

    public static boolean isUploadLoginOpen() {
        ResponseInitData data = sResponseInitData;
        // This switch is compared as the string "1", so " 1" or "01" reads as closed.
        return data != null && "1".equals(data.getIsUploadLoginOpen());
    }

    public static long getUploadLoginTime() {
        ResponseInitData data = sResponseInitData;
        // Examples: null data or an empty value gives 300. "60" or " 60 " gives 60 after trim. "0"
        // or "-5" gives 300, and "abc" throws NumberFormatException and gives 300.
        if (data == null || TextUtils.isEmpty(data.getUploadLoginTime())) {
            return DEFAULT_UPLOAD_LOGIN_TIME;
        }
        try {
            long seconds = Long.parseLong(data.getUploadLoginTime().trim());
            return seconds > 0 ? seconds : DEFAULT_UPLOAD_LOGIN_TIME;
        } catch (NumberFormatException e) {
            return DEFAULT_UPLOAD_LOGIN_TIME;
        }
    }

    // ---------------- 当前角色 ----------------

    public static void setRoleEntity(MrRoleEntity entity) {
        sRoleEntity = entity;
    }

    public static MrRoleEntity getRoleEntity() {
        return sRoleEntity;
    }

    // ---------------- 用户 ----------------

    public static String getUserId() {
        // Returns "" rather than null both before AppContextHandler.init and when no id is stored,
        // so callers need only test for empty.
        Context context = AppContextHandler.getContext();
        if (context == null) {
            return "";
        }
        String uid = SharedPreferenceUtil.getUserId(context);
        return uid == null ? "" : uid;
    }

    public static void userLoginSuccess() {
        sIsLogin = true;
    }

    public static void userLogoutSuccess() {
        // Logout also drops the current role, so getRoleEntity returns null until a role is set
        // again. The logout callback is kept.
        sIsLogin = false;
        sRoleEntity = null;
    }

    public static void setLogoutCallback(MrCallback<Void> callback) {
        sLogoutCallback = callback;
    }

    public static MrCallback<Void> getLogoutCallback() {
        return sLogoutCallback;
    }

    // ---------------- 其他 ----------------

    public static String getOaid() {
        return MrOaidEntity.getOaid();
    }

    public static void setIsOpenQQVip(boolean isOpen) {
        sIsOpenQQVip = isOpen;
    }

    public static boolean isOpenQQVip() {
        return sIsOpenQQVip;
    }

    public static void setMrPayBack(MrPayBack payBack) {
        sMrPayBack = payBack;
    }

    public static MrPayBack getMrPayBack() {
        return sMrPayBack;
    }
}
