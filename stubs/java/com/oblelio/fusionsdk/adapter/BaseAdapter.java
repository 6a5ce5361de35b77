// Stand-in for the host fusion framework's adapter base class (com.oblelio.fusionsdk.adapter.BaseAdapter),
// which is not part of this project. Only the members SDKmaoerAdapter overrides or calls are here.
package com.oblelio.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;

import com.oblelio.fusionsdk.entity.ApiLoginAccount;
import com.oblelio.fusionsdk.entity.FsOrderInfo;
import com.oblelio.fusionsdk.entity.GameRoleInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of a channel adapter as the fusion framework sees it. The game calls the SDK methods and forwards
 * its Activity lifecycle; the adapter answers through the after* callbacks. This stand-in records every
 * after* call in {@link #events} (and the last values in public fields) and prints one line for each.
 */
public abstract class BaseAdapter {

    /** What the adapter reported, in order, e.g. "afterInitSDK", "afterLoginSDK:10001", "afterPaySDKFailed:-3001:USER CANCEL THE TASK". */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** The account of the last afterLoginSDK, or null. */
    public volatile ApiLoginAccount lastLoginAccount;

    /** Code and message of the last after*Failed call. */
    public volatile int lastFailCode;
    public volatile String lastFailMsg;

    private volatile Activity appActivity;

    // ---------------------------------------------------------------- SDK entry points

    public abstract boolean isCheckPermission();

    public abstract void initSDK(Activity activity);

    public abstract void login(Activity activity, String platformName);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject jsPayArgs);

    public abstract void exit(Activity activity);

    public abstract void showFloatView(Activity activity, boolean isShow);

    public abstract void submitGameRoleInfo(Activity activity, GameRoleInfo roleInfo);

    public abstract boolean isShowExitDialog();

    // ---------------------------------------------------------------- lifecycle (each remembers the Activity)

    public void onCreate(Activity activity) {
        appActivity = activity;
    }

    public void onStart(Activity activity) {
        appActivity = activity;
    }

    public void onRestart(Activity activity) {
        appActivity = activity;
    }

    public void onResume(Activity activity) {
        appActivity = activity;
    }

    public void onPause(Activity activity) {
        appActivity = activity;
    }

    public void onStop(Activity activity) {
        appActivity = activity;
    }

    public void onDestroy(Activity activity) {
        appActivity = activity;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        appActivity = activity;
    }

    /**
     * The Activity last handed to a lifecycle method, or null before any.
     */
    public Activity getAppActivity() {
        return appActivity;
    }

    // ---------------------------------------------------------------- results reported to the game

    public void afterInitSDK() {
        record("afterInitSDK");
    }

    public void afterInitSDKFailed(int code, String msg) {
        fail("afterInitSDKFailed", code, msg);
    }

    public void afterLoginSDK(ApiLoginAccount account) {
        lastLoginAccount = account;
        record("afterLoginSDK:" + (account == null ? null : account.getUid()));
    }

    public void afterLoginSDKFailed(int code, String msg) {
        fail("afterLoginSDKFailed", code, msg);
    }

    public void afterLogoutSDK() {
        record("afterLogoutSDK");
    }

    public void afterPaySDK() {
        record("afterPaySDK");
    }

    public void afterPaySDKFailed(int code, String msg) {
        fail("afterPaySDKFailed", code, msg);
    }

    public void afterExitSDK() {
        record("afterExitSDK");
    }

    private void fail(String name, int code, String msg) {
        lastFailCode = code;
        lastFailMsg = msg;
        record(name + ":" + code + ":" + msg);
    }

    private void record(String event) {
        events.add(event);
        System.out.println("[fusion] " + event);
    }
}
