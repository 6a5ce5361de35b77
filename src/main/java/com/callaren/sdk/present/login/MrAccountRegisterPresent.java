/*
 * Registers a new account and, if the server accepts it, makes it the device's current account.
 * register keeps the credentials, shows loading and runs a login model with a register request.
 * onModelSuccess then writes the credentials and the returned uid to SharedPreferences, adds them
 * to the saved accounts list and inserts a database row, and only then tells the view. Both
 * success and failure reach the view under task id 1.
 */
package com.callaren.sdk.present.login;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestRegisterData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrLoginModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

/*
 * 账号注册的Present
 */

public class MrAccountRegisterPresent implements MrBasePresent {

    private MrBaseModel mR2RegisterModel;
    private MrBaseView mMrBaseView;
    private Context mCtx;
    /**
     * Kept from register so that onModelSuccess can store the credentials the user typed.
     */
    private String username;
    private String password;

    public MrAccountRegisterPresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
        mMrBaseView = null;
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        mMrBaseView = mrBaseView;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    /**
     * A second call before the first result arrives overwrites these fields, and the first result
     * is then saved with the newer credentials.
     */
    public void register(String username, String password) {
        this.username = username;
        this.password = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestRegisterData requestData = new RequestRegisterData(mCtx, username, password, "user", "");
        // The register request goes through MrLoginModel, so the response is read as
        // ResponseLoginData in onModelSuccess.
        mR2RegisterModel = new MrLoginModel(mCtx, this, requestData);
        mR2RegisterModel.executeTask();
    }

    /**
     * The view hears CANCEL_ERROR only when a model exists and agrees to stop; taskType is only
     * echoed back to the view.
     */
    @Override
    public void cancelTask(int taskType) {
        boolean canTaskCanceled = false;
        if (mR2RegisterModel != null) {
            canTaskCanceled = mR2RegisterModel.cancelTask();
        }
        if (isViewAttached()) {
            if (canTaskCanceled) {
                mMrBaseView.onPresentError(taskType, MrConstants.CANCEL_ERROR);
            }
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Login Model(As an account register model) on success");
        // A response that is not a ResponseLoginData throws ClassCastException here, before
        // anything is saved.
        ResponseLoginData loginData = (ResponseLoginData) responseData;
        // 1. Save data in SDK: SharedPreference
        String uid = loginData.getUid();
        SharedPreferenceUtil.putUsername(mCtx, username);
        SharedPreferenceUtil.putPassword(mCtx, password);
        // An empty phone clears any number kept from a previous account; the database row below
        // also stores an empty phone.
        SharedPreferenceUtil.putPhone(mCtx,"");
        SharedPreferenceUtil.putUserId(mCtx,uid);
        // Adds the new credentials to the list of accounts saved on the device, alongside the
        // current-user keys above.
        SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(username,password));
        // 2. Save data in SDK: Database
        MrUserInfoDbHelper.AccountInfoEntity accountInfo = new MrUserInfoDbHelper.AccountInfoEntity(uid,username,"",password);
        MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mCtx);
        dbHelper.insertAccountInfo(accountInfo);
        // Saving happens before the view check, so the account is stored even if the view was
        // detached in the meantime.
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(1, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
        MrLogger.d("Login Model(As an account register model) on fail");
        if(isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(1, mrError);
        }
    }
}
