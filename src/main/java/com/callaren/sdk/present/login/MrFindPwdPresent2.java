/*
 * Runs the forgot-password flow: doRequirePwdCode asks for a code (task 11) and doFindPwd resets
 * the password (task 12), each by building a request and running a new model that later calls
 * onModelSuccess or onModelFail. currentTask records which of the two was started last, and
 * results and errors go to the attached view under that number. After a successful reset, if the
 * entered phone matches the locally stored phone number or username, the new password is written
 * to shared preferences, the local account list and the account database. Calls to the view in
 * this class are guarded by isViewAttached, so the flow still runs without a view.
 */
package com.callaren.sdk.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.FindPasswordRequest;
import com.callaren.sdk.entity.request.RequestCodeData;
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

public class MrFindPwdPresent2 implements MrBasePresent {
    private Context mCtx;

    private MrBaseView mMrBaseView;

    private MrBaseModel mFindPwdModel;

    // 修改密码 11: 获取验证码  12: 重置密码
    private int currentTask;

    private MrBaseModel mR2CodeModel;

    /**
     * The entered phone and new password are kept from doFindPwd so that onModelSuccess can
     * compare the phone with the stored account and save the password.
     */
    private String phone;
    private String password;

    public MrFindPwdPresent2(Context context) {
        this.mCtx = context;
    }

    /**
     * 获取验证码
     */
    public void doRequirePwdCode(String phone) {
        currentTask = 11;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        // A new model is built on each call, so mR2CodeModel always holds the latest code request,
        // and that is the one cancelTask(11) cancels.
        RequestCodeData requestCodeData = new RequestCodeData(mCtx, phone, RequestCodeData.Type.PWD);
        mR2CodeModel = new MrCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    public void doFindPwd(String phone, String verify, String password) {
        currentTask = 12;
        this.phone = phone;
        this.password = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        FindPasswordRequest data = new FindPasswordRequest(mCtx, phone, password, verify);
        mFindPwdModel = new MrPwdModel(this, data);
        mFindPwdModel.executeTask();
    }

    @Override
    public void attachView(MrBaseView view) {
        mMrBaseView = view;
    }

    @Override
    public void cancelTask(int action) {
        // The action picks which model to cancel: 11 for the code request, 12 for the reset. The
        // view gets CANCEL_ERROR only when that model's cancelTask returns true; an unknown action
        // or a model never started changes nothing.
        boolean needCancelView = false;
        switch (action) {
            case 11:
                if (mR2CodeModel != null) {
                    MrLogger.d("user cancel the require code task");
                    needCancelView = mR2CodeModel.cancelTask();
                }
                break;
            case 12:
                if (mFindPwdModel != null) {
                    MrLogger.d("user cancel the find pwd task");
                    needCancelView = mFindPwdModel.cancelTask();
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
    public void detachView(MrBaseView view) {
        mMrBaseView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mMrBaseView != null;
    }

    @Override
    public void onModelSuccess(ResponseData data) {
        MrLogger.d("Find PWD MODEL on success");

        // 密码更改成功后 保存密码至本地, 只在重置的是本机账号的手机号(或用户名)时
        if (this.currentTask == 12 && (phone.equals(SharedPreferenceUtil.getPhoneNum(mCtx))
                || phone.equals(SharedPreferenceUtil.getUsername(mCtx)))) {
            SharedPreferenceUtil.putPassword(mCtx, password);
            String uid = SharedPreferenceUtil.getUserId(mCtx);
            String username = SharedPreferenceUtil.getUsername(mCtx);
            // This local phone hides the field; from here on it is the stored phone number, not
            // the value that was entered.
            String phone = SharedPreferenceUtil.getPhoneNum(mCtx);
            // With no stored phone, the username entry is saved with the new password. Otherwise
            // the username entry is removed and a phone entry is saved, so the local list shows
            // the phone number.
            if (TextUtils.isEmpty(phone)) {
                SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(username, password));
            } else {
                // 保存到本地用户列表
                SharedPreferenceUtil.deleteAccount(mCtx, new LocalAccounts.Account(username, password));
                SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(phone, password));
            }

            // The database record gets the stored uid, username and phone together with the new
            // password.
            MrUserInfoDbHelper.AccountInfoEntity entity= new MrUserInfoDbHelper.AccountInfoEntity(uid, username, phone, password);
            MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(entity);
        }
        if (isViewAttached()) {
            // Loading is dismissed before the result is passed on; currentTask lets the view tell
            // a code result (11) from a reset result (12).
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, data);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Find PWD MODEL on fail");

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            // The error goes to the view under the task started last, with no local state changed.
            mMrBaseView.onPresentError(currentTask, error);
        }
    }
}
