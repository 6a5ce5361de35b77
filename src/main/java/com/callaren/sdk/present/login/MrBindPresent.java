/*
 * Binds a phone number to the current account in two steps: doRequireCode asks for a bind
 * verification code (task 31), and doBind submits the phone, code and password (task 32). Each
 * step has its own model, so either can be cancelled by its id, and currentTask tags the result
 * forwarded to the view. After a successful bind, the saved account entry listed under the
 * username is swapped for one listed under the phone. The username, phone and password are then
 * stored in SharedPreferences and in the database.
 */
package com.callaren.sdk.present.login;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestBindAccountData;
import com.callaren.sdk.entity.request.RequestCodeData;
import com.callaren.sdk.entity.response.ResponseBindData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrBindModel;
import com.callaren.sdk.model.login.MrCodeModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrBindPresent implements MrBasePresent {
    private MrBaseModel mR2CodeModel;
    private MrBaseModel mR2BindModel;
    private MrBaseView mMrBaseView;
    private Context mCtx;
    /**
     * Password from doBind, used to rebuild the saved account entries and the database row after a
     * successful bind.
     */
    private String mPassword;
    /**
     * 31 while a code request runs and 32 while a bind runs; the value from the last call wins if
     * the two overlap.
     */
    private int currentTask;

    public MrBindPresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void attachView(MrBaseView mrBaseView) {
        this.mMrBaseView = mrBaseView;
    }

    @Override
    public void cancelTask(int taskType) {
        boolean canCancelTask = false;
        // Any other taskType leaves canCancelTask false, so nothing is cancelled and the view is
        // not told.
        switch (taskType) {
            case 31:
                if (mR2CodeModel != null) {
                    MrLogger.d("user cancel the require code task");
                    canCancelTask = mR2CodeModel.cancelTask();
                }
                break;
            case 32:
                if (mR2BindModel != null) {
                    MrLogger.d("user cancel the bind task");
                    canCancelTask = mR2BindModel.cancelTask();
                }
                break;
        }
        if (isViewAttached()) {
            if (canCancelTask) {
                mMrBaseView.onPresentError(taskType, MrConstants.CANCEL_ERROR);
            }
        }
    }

    @Override
    public void detachView(MrBaseView mrBaseView) {
        mMrBaseView = null;
    }

    public void doBind(String phone, String code, String password) {
        currentTask = 32;
        mPassword = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestBindAccountData requestData = new RequestBindAccountData(mCtx);
        requestData.setPhoneVerifyPassword(phone, code, password);
        // Replaces any earlier bind model, so a later cancel with 32 targets this one.
        mR2BindModel = new MrBindModel(this,requestData);
        mR2BindModel.executeTask();
    }

    public void doRequireCode(String phone){
        currentTask = 31;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.BIND);
        // The code model is kept apart from the bind model, so requesting a code does not affect a
        // bind that is running.
        mR2CodeModel = new MrCodeModel(this, requestData);
        mR2CodeModel.executeTask();
    }


    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    @Override
    public void onModelFail(MrError mrError) {
        MrLogger.d("BIND MODEL on fail");
        if(isViewAttached()) {
            mMrBaseView.dismissLoading();
            // The task id sent to the view comes from currentTask, not from the model that failed.
            mMrBaseView.onPresentError(currentTask, mrError);
        }
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("BIND MODEL on success");
        // The view is notified before the bind data is stored, so anything the view reads from
        // SharedPreferences inside onPresentSuccess still shows the old phone and accounts.
        if(isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, responseData);
        }
        // Code results carry no account data, so local storage changes only after a bind.
        if(currentTask == 32){
            // 1. Save data
            ResponseBindData bindData = (ResponseBindData) responseData;
            // 1.1 Save data in SDK : SharedPreference
            String uid = SharedPreferenceUtil.getUserId(mCtx);
            // The uid is read from SharedPreferences rather than from the response, so the row is
            // written for the user already stored on the device.
            String username = bindData.getUsername();
            String phone = bindData.getPhone();
            // The entry listed under the username is removed and an entry under the phone is
            // added, both with the password given to doBind.
            SharedPreferenceUtil.deleteAccount(mCtx,new LocalAccounts.Account(username,mPassword));
            SharedPreferenceUtil.putAccounts(mCtx,new LocalAccounts.Account(phone,mPassword));
            SharedPreferenceUtil.putUsername(mCtx,username);
            SharedPreferenceUtil.putPhone(mCtx, phone);
            SharedPreferenceUtil.putPassword(mCtx, mPassword);
            // 1.2 Save data in SDK : Database
            MrUserInfoDbHelper.AccountInfoEntity accountInfo = new MrUserInfoDbHelper.AccountInfoEntity(uid,username,phone,mPassword);
            MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(accountInfo);
        }
    }
}
