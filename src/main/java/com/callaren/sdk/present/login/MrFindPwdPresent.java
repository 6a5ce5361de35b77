/*
 * Resets a password by phone: doRequireCode requests a reset code (task 11), and doFindPwd submits
 * the phone, code and new password (task 12). Each step runs through its own model, so either can
 * be cancelled by its id. After a successful reset whose phone matches the stored phone or
 * username, the stored password, the saved accounts list and the database row are updated before
 * the view is told. Other resets leave local data as it is, and currentTask tags the results
 * passed to the view.
 */
package com.callaren.sdk.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestCodeData;
import com.callaren.sdk.entity.request.RequestPwdData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrCodeModel;
import com.callaren.sdk.model.login.MrPwdModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrFindPwdPresent implements MrBasePresent {

    private MrBaseModel mR2CodeModel;
    private MrBaseModel mR2PwdModel;
    private MrBaseView mMrBaseView;
    private Context mCtx;
    /**
     * Hold the arguments of doFindPwd for the success check; they stay null if only a code has
     * been requested.
     */
    private String phone;
    private String password;
    /**
     * 11 or 12. The success check tests for 12 first, so phone is never dereferenced after only a
     * code request.
     */
    private int currentTask;

    public MrFindPwdPresent(Context context) {
        mCtx = context;
    }

    public void doRequireCode(String phone){
        currentTask = 11;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.PWD);
        mR2CodeModel = new MrCodeModel(this, requestData);
        mR2CodeModel.executeTask();
    }

    public void doFindPwd(String phone, String verify, String new_password){
        currentTask = 12;
        this.phone = phone;
        this.password = new_password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestPwdData requestData = new RequestPwdData(mCtx, phone, new_password, verify);
        // Replaces any earlier reset model, so a later cancel with 12 targets this one.
        mR2PwdModel = new MrPwdModel(this,requestData);
        mR2PwdModel.executeTask();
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
     * Ids other than 11 and 12 cancel nothing and send no cancel error.
     */
    @Override
    public void cancelTask(int taskType) {
        boolean canCancelTask = false;
        switch (taskType) {
            case 11:
                if (mR2CodeModel != null) {
                    MrLogger.d("user cancel the require code task");
                    canCancelTask = mR2CodeModel.cancelTask();
                }
                break;
            case 12:
                if (mR2PwdModel != null) {
                    MrLogger.d("user cancel the find pwd task");
                    canCancelTask = mR2PwdModel.cancelTask();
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
    public void onModelSuccess(ResponseData responseData) {
        MrLogger.d("Find PWD MODEL on success");

        // The device's saved account changes only when its phone (or name) is the one reset.
        if(currentTask == 12 && (phone.equals(SharedPreferenceUtil.getPhoneNum(mCtx))
                || phone.equals(SharedPreferenceUtil.getUsername(mCtx)))){
            // Only the password changes here; the uid and username are read back from what is
            // already stored.
            SharedPreferenceUtil.putPassword(mCtx, password);
            String uid = SharedPreferenceUtil.getUserId(mCtx);
            String username = SharedPreferenceUtil.getUsername(mCtx);
            // This local phone is the stored number and hides the phone field for the rest of the
            // block.
            String phone = SharedPreferenceUtil.getPhoneNum(mCtx);
            // Example: with no stored phone the account stays listed under its username; with a
            // stored phone, the username entry is removed and a phone entry is added with the new
            // password.
            if(TextUtils.isEmpty(phone)){
                SharedPreferenceUtil.putAccounts(mCtx,new LocalAccounts.Account(username,password));
            }else {
                SharedPreferenceUtil.deleteAccount(mCtx,new LocalAccounts.Account(username,password));
                SharedPreferenceUtil.putAccounts(mCtx,new LocalAccounts.Account(phone,password));
            }
            // The row combines the stored uid, username and phone with the new password.
            MrUserInfoDbHelper.AccountInfoEntity accountInfo = new MrUserInfoDbHelper.AccountInfoEntity(uid,username,phone,password);
            MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(accountInfo);
        }

        // The view is told after local data is updated, so it already sees the new password.
        if(isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(MrError mrError) {
        MrLogger.d("Find PWD MODEL on fail");
        if(isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, mrError);
        }
    }
}
