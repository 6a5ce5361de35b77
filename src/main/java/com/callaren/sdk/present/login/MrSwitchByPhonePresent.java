/*
 * Presenter that switches accounts by logging in with a phone number and password through
 * MrLoginModel. doSwitch keeps the phone, shows loading and runs a new model. On success the phone
 * is stored as the local username and the view is told task 1; a failure is also reported under 1.
 * It keeps no task number, so cancelTask cancels the single login model, if one exists, whatever
 * action it is given, and reports the cancellation under that action.
 */
package com.callaren.sdk.present.login;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestR2LoginData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrLoginModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrSwitchByPhonePresent implements MrBasePresent {

    private Context mCtx;

    private MrBaseView mMrBaseView;
    private MrBaseModel mR2LoginModel;
    /**
     * Kept from doSwitch so onModelSuccess can save it as the username; the password is not kept.
     */
    private String phone;

    public MrSwitchByPhonePresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void detachView(MrBaseView view) {
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView view) {
        mMrBaseView = view;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    /**
     * Do the switch
     *
     */
    public void doSwitch(String phone, String password) {
        this.phone = phone;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        // The phone number fills the username slot of the login request.
        RequestR2LoginData requestR2LoginData = new RequestR2LoginData(mCtx, phone, password);
        mR2LoginModel = new MrLoginModel(mCtx, this, requestR2LoginData);
        mR2LoginModel.executeTask();
    }

    @Override
    public void cancelTask(int action) {
        // No switch on action: the one login model is cancelled, and CANCEL_ERROR is sent only
        // when its cancelTask returns true.
        boolean needCancelView = false;
        if (mR2LoginModel != null) {
            needCancelView = mR2LoginModel.cancelTask();
        }
        if (isViewAttached() && needCancelView) {
            mMrBaseView.onPresentError(action, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Login Model on success");

        // 使用手机号登录后 本地保存成用户名
        SharedPreferenceUtil.putUsername(mCtx, phone);

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            // The result is always tagged 1, the same code used for a username login, whatever is
            // stored in the response.
            mMrBaseView.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Login Model on fail");

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(1, error);
        }
    }
}
