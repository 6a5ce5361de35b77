/*
 * Handles the result of the login dialog's load step once a login response is in hand. A false
 * result finishes the login: it may queue a phone-binding prompt, passes the stored login data to
 * the caller's callback, sends a "login" time report and starts reporting through the shared
 * MrSDK. A true result only shows the dialogs already queued in DialogManager. A failure shows a
 * blocking network-error alert whose only button exits the game process.
 */
package com.callaren.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.dialog.MrBindDialog;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestLoginTimeUpdateData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.DialogManager;
import com.callaren.sdk.model.realname.RealnameCallbackModel;
import com.callaren.sdk.utils.MrAppUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * One instance is built for each successful login in MrSDK.loginWithUI, so it can forward that
 * login response later.
 */
class LoginDataCallback implements MrCallback<Boolean> {

    /**
     * Forwarded unchanged to callback.onSuccess; its phone field decides whether the bind prompt
     * is queued.
     */
    final ResponseLoginData loginData;

    final MrSDK sdk;

    final Activity activity;

    final MrCallback<ResponseLoginData> callback;

    LoginDataCallback(MrSDK sdk, Activity activity, MrCallback<ResponseLoginData> callback, ResponseLoginData loginData) {
        this.sdk = sdk;
        this.activity = activity;
        this.callback = callback;
        this.loginData = loginData;
    }

    @Override
    public void onFail(MrError error) {
        AlertDialog.Builder builder = new AlertDialog.Builder( activity);
        builder.setMessage("网络异常，请检查网络再次尝试。");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MrAppUtil.exitGameProcess( activity);
            }
        });

        AlertDialog alertDialog = builder.create();
        // Neither outside touches nor the back key can close the alert, so the confirm button and
        // its process exit are the only way out.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onSuccess(Boolean response) {
        // response is unboxed here, so it must not be null (a null Boolean throws
        // NullPointerException); only false continues the login.
        if (!response) {
            if (SharedPreferenceUtil.isBindWarn(activity)) {
                // The bind prompt is queued only when bind warnings are enabled and the account
                // has no phone; a stored username hides the password field.
                if (TextUtils.isEmpty(loginData.getPhone())) {
                    MrBindDialog bindDialog = new MrBindDialog(activity, null);
                    if (!TextUtils.isEmpty(SharedPreferenceUtil.getUsername(activity))) {
                        bindDialog.setEditPasswordGone();
                    }
                    // The current time is saved as the last prompt time, and the dialog is added
                    // to DialogManager rather than shown here.
                    SharedPreferenceUtil.setBindWarnPopupTime(activity, System.currentTimeMillis());
                    DialogManager.getInstance().addDialog(bindDialog);
                }
            }
            // The caller is notified before the time report starts, so login completion does not
            // wait on that request.
            callback.onSuccess(loginData);
            String userid = SharedPreferenceUtil.getUserId(activity);
            RequestLoginTimeUpdateData timeUpdateData = new RequestLoginTimeUpdateData(activity, userid, "login");
            // Both outcomes of the report are ignored, so a failed report does not affect the
            // login.
            RealnameCallbackModel timeUpdate = new RealnameCallbackModel(null, timeUpdateData, new MrCallback<Void>() {
                @Override
                public void onFail(MrError error) {

                }

                @Override
                public void onSuccess(Void response) {

                }
            });
            timeUpdate.executeTask();
            // 每次登陆都开启上报Service
            sdk.initClockService(activity);
        } else {
            DialogManager.getInstance().showDialogs();
        }
    }
}
