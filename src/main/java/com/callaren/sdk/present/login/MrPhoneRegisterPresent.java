/*
 * Presenter for registering by phone: doRequireCode (task 21) asks for a REGISTER-type code, and
 * doRegsiter (task 22) sends the phone, password, the fixed type "phone" and the code through
 * MrLoginModel. After a successful registration, the uid and username from the response are stored
 * together with the entered phone and password in shared preferences, the local account list and
 * the account database. Results and errors reach the view under currentTask, which holds the last
 * started task.
 */
package com.callaren.sdk.present.login;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestCodeData;
import com.callaren.sdk.entity.request.RequestRegisterData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrCodeModel;
import com.callaren.sdk.model.login.MrLoginModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrPhoneRegisterPresent implements MrBasePresent {

    /**
     * Holds 21 or 22; starting one task overwrites it, and the next result is tagged with that
     * value.
     */
    private int currentTask;

    private Context mCtx;
    private MrBaseView mMrBaseView;
    private MrBaseModel mR2CodeModel;
    private MrBaseModel mR2RegisterModel;

    private String phone;
    /**
     * Saved by doRegsiter because the registration response fields used here give only the uid and
     * username; the phone and password come from the user's input.
     */
    private String password;

    public MrPhoneRegisterPresent(Context context) {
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
     * A new code model replaces mR2CodeModel on each call, and cancelTask(21) cancels that latest
     * one.
     */
    public void doRequireCode(String phoneNum) {
        currentTask = 21;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(mCtx, phoneNum, RequestCodeData.Type.REGISTER);
        mR2CodeModel = new MrCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    public void doRegsiter(String phone, String pwd, String phoneCode) {
        currentTask = 22;
        this.phone = phone;
        this.password = pwd;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        // The literal "phone" marks the registration type sent with the request, and phoneCode is
        // the code obtained through doRequireCode.
        RequestRegisterData registerData = new RequestRegisterData(mCtx, phone, pwd, "phone", phoneCode);
        mR2RegisterModel = new MrLoginModel(mCtx, this, registerData);
        mR2RegisterModel.executeTask();
    }

    @Override
    public void cancelTask(int action) {
        // 21 cancels the code request and 22 the registration. The view gets CANCEL_ERROR only
        // when the chosen model's cancelTask returns true.
        boolean needCancelView = false;
        switch (action) {
            case 21:
                if (mR2CodeModel != null) {
                    MrLogger.d("user cancel the require code task");
                    needCancelView = mR2CodeModel.cancelTask();
                }
                break;
            case 22:
                if (mR2RegisterModel != null) {
                    MrLogger.d("user cancel the phone register task");
                    needCancelView = mR2RegisterModel.cancelTask();
                }
                break;
            default:
                break;
        }
        if (isViewAttached() && needCancelView) {
            mMrBaseView.onPresentError(action, MrConstants.CANCEL_ERROR);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Phone Register MODEL on success");
        // Only a completed registration writes local state; a code result passes straight to the
        // view.
        if (this.currentTask == 22) {
            ResponseLoginData loginData = (ResponseLoginData) responseData;
            String uid = loginData.getUid();
            String username = loginData.getUsername();

            SharedPreferenceUtil.putUserId(mCtx, uid);
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPhone(mCtx, phone);
            SharedPreferenceUtil.putPassword(mCtx, password);
            // The local account list entry is keyed by the phone number, not the username from the
            // response.
            SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(phone, password));

            // The database record combines the uid and username from the response with the entered
            // phone and password.
            MrUserInfoDbHelper.AccountInfoEntity entity= new MrUserInfoDbHelper.AccountInfoEntity(uid, username, phone, password);
            MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(entity);
        }

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("FPhone Register MODEL on fail");

        // A failure stores nothing and reports the error under the last started task.
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, error);
        }
    }
}
