/*
 * Contract for ad-statistics reporting: call init once with a Context, then send activation,
 * start, register and pay events plus resume and pause, each with the current Activity;
 * CommonMrAdSdk picks one implementation and forwards every call to it.
 */
package com.callaren.common.api;

import android.app.Activity;
import android.content.Context;

/**
 * 广告统计接口：头条(TouTiaoActionSDK)与广点通(MrGDTActionSDK)各自实现。
 */
public interface ActionApi {

    void init(Context context);

    /**
     * 激活上报
     */
    void activateApp(Activity activity);

    void startApp(Activity activity);

    /**
     * 新用户注册上报
     */
    void registerEvent(Activity activity);

    /**
     * 支付上报
     *
     * @param extra JSON字符串，如 {"price":6}
     */
    void payEvent(Activity activity, String extra);

    void onResume(Activity activity);

    void onPause(Activity activity);

    /**
     * 绑定当前用户，退出登录时传null
     */
    void setUserUniqueID(String uid);
}
