/*
 * Bridges a third-party login task to the caller. The view hooks are empty and isViewAttached
 * always returns false, so only the two model callbacks do anything. On success it stores the
 * server's uid through SharedPreferenceUtil before handing the data on, so the uid is saved even
 * when no callback was given.
 */
package com.callaren.common.present.login;

import android.content.Context;

import com.callaren.sdk.callback.MrCallback;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

/**
 * 第三方渠道登录的Present：渠道模块创建它并传给CommonMrSdk.thirdLogin。
 * 成功时记录联运uid并把ResponseLoginData交给回调，失败时把错误交给回调（回调可为null）。
 */
public class MrThirdLoginPresent implements MrBasePresent {

    private Context mCtx;
    private MrCallback<ResponseLoginData> mCallback;

    public MrThirdLoginPresent(Context context, MrCallback<ResponseLoginData> callback) {
        this.mCtx = context;
        this.mCallback = callback;
    }

    @Override
    public void attachView(MrBaseView view) {

    }

    @Override
    public void detachView(MrBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void cancelTask(int taskType) {

    }

    @Override
    public void onModelSuccess(ResponseData data) {
        // The cast assumes the task delivered a ResponseLoginData, as ThirdLoginTask does; any
        // other ResponseData subtype would throw ClassCastException here.
        ResponseLoginData loginData = (ResponseLoginData) data;
        MrLogger.d("MrThirdLoginPresent third login success, uid: " + loginData.getUid());
        SharedPreferenceUtil.putUserId(mCtx, loginData.getUid());
        if (mCallback != null) {
            mCallback.onSuccess(loginData);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("MrThirdLoginPresent third login fail: " + error.getMsg());
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
}
