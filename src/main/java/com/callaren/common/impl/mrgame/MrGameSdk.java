/*
 * Implements SdkApi by forwarding calls to one MrSDK held by each MrGameSdk. Init, login, phone
 * binding, payment, role reporting, logout and the exit dialog all reach that instance, and each
 * caller's callback is passed along unchanged. Of the lifecycle hooks, only onStop, onRestart and
 * onDestroy are forwarded. onCreate, onStart, onResume, onPause, handleIntent and onActivityResult
 * have empty bodies.
 */
package com.callaren.common.impl.mrgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callaren.common.api.SdkApi;
import com.callaren.sdk.MrSDK;
import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrPayEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseLoginData;

public class MrGameSdk implements SdkApi {

    /**
     * Created together with this object and used by every forwarding method below, so any state
     * MrSDK keeps between init and later calls lives in this one instance.
     */
    MrSDK mrSdk = new MrSDK();

    /**
     * Empty body: an incoming intent is neither stored nor passed to MrSDK.
     */
    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
        mrSdk.onStop(activity);
    }
    @Override
    public void onRestart(Activity activity) {
        mrSdk.onRestart(activity);
    }
    /**
     * Activity results end here and are not passed to MrSDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    @Override
    public void onResume(Activity activity) {

    }
    @Override
    public void onPause(Activity activity) {
    }
    @Override
    public void onDestroy(Activity activity) {
       mrSdk.onDestroy(activity);
    }
    @Override
    public void init(Activity activity, MrInitEntity mrInitEntity, MrCallback<Void> mrCallback) {
        mrSdk.init(activity, mrInitEntity, mrCallback);
    }
    @Override
    public void loginWithUI(Activity activity, MrCallback<ResponseLoginData> mrCallback) {
        mrSdk.loginWithUI(activity, mrCallback);
    }

    @Override
    public void loginByGuest(Activity activity, MrCallback<ResponseLoginData> mrCallback) {
        mrSdk.loginByGuest(activity, mrCallback);
    }

    @Override
    public void bindPhone(Activity activity, MrCallback<ResponseBindData> mrCallback) {
        mrSdk.bindPhone(activity, mrCallback);
    }

    @Override
    public void switchUidByPhone(Activity activity, MrCallback<ResponseLoginData> mrCallback) {
        mrSdk.switchUidByPhone(activity, mrCallback);
    }

    @Override
    public void logOut(Context context, MrCallback<Void> mrCallback) {
        mrSdk.logOut(context, mrCallback);
    }
    @Override
    public void pay(Activity activity, MrPayEntity mrPayEntity, MrCallback<Void> mrCallback) {
        mrSdk.pay(activity, mrPayEntity, mrCallback);
    }
    @Override
    public void sendRoleCreateData(Activity activity, MrRoleEntity mrRoleEntity) {
        mrSdk.sendRoleCreateData(activity, mrRoleEntity);
    }
    @Override
    public void sendRoleLoginData(Activity activity, MrRoleEntity mrRoleEntity) {
        mrSdk.sendRoleLoginData(activity, mrRoleEntity);
    }
    @Override
    public void registerLogout(Context context, final MrCallback<Void> mrCallback) {
        mrSdk.registerLogout(context, mrCallback);
    }
    @Override
    public boolean hasExitGameDiaolg() {
        return mrSdk.hasExitGameDiaolg();
    }
    @Override
    public void showExitGameDialog(Activity activity) {
        mrSdk.showExitGameDialog(activity);
    }

    public void showFloatingWindow(Activity activity) {
        mrSdk.showFloatingWindow(activity);
    }
}
