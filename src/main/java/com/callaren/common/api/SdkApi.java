/*
 * Gives every platform SDK one shape. It covers Activity lifecycle hooks and intent handling, an
 * init that reports back, login, phone binding, uid switching, logout, payment, role reports and
 * the exit-game dialog pair. Results arrive through MrCallback, typed by what each call yields,
 * with Void where only success or failure matters.
 */
package com.callaren.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;

/**
 * 平台SDK接口：联运SDK(MrGameSdk)与各渠道SDK都实现它，CommonMrSdk通过反射加载实现类，
 * 实现类需要公开的无参构造函数。
 */
public interface SdkApi {

    void handleIntent(Intent intent);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    /**
     * Unlike the other lifecycle hooks it receives no Activity, so an implementation gets only the
     * codes and the data Intent.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void init(Activity activity, MrInitEntity initEntity, MrCallback<Void> callback);

    void loginWithUI(Activity activity, MrCallback<ResponseLoginData> callback);

    void loginByGuest(Activity activity, MrCallback<ResponseLoginData> callback);

    void bindPhone(Activity activity, MrCallback<ResponseBindData> callback);

    void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> callback);

    void logOut(Context context, MrCallback<Void> callback);

    void pay(Activity activity, MrPayEntity payEntity, MrCallback<Void> callback);

    void sendRoleCreateData(Activity activity, MrRoleEntity roleEntity);

    void sendRoleLoginData(Activity activity, MrRoleEntity roleEntity);

    void registerLogout(Context context, MrCallback<Void> callback);

    /**
     * 是否有平台自己的退出游戏弹窗（方法名的拼写沿用原有调用方）
     */
    boolean hasExitGameDiaolg();

    void showExitGameDialog(Activity activity);
}
