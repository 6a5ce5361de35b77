/*
 * Presenter for login with four tasks: username and password login (1), guest login (2), quick
 * login with a saved user and uuid (3) and requesting a login code (4). Each entry point sets
 * currentTask, shows loading, builds a request and runs a new model. The model is held in a
 * separate field per task, so cancelTask can pick it by task number. On success the code task only
 * forwards the response. The login tasks read the identity from ResponseLoginData and store it in
 * shared preferences, in a different way for each task, before the view is notified under the same
 * task number.
 */
package com.callaren.sdk.present.login;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestCodeData;
import com.callaren.sdk.entity.request.RequestFreeLoginData;
import com.callaren.sdk.entity.request.RequestGuestLoginData;
import com.callaren.sdk.entity.request.RequestR2LoginData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.handler.MrUserInfoDbHelper;
import com.callaren.sdk.model.MrBaseModel;
import com.callaren.sdk.model.login.MrCodeModel;
import com.callaren.sdk.model.login.MrLoginResultModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.LocalAccounts;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.SharedPreferenceUtil;
import com.callaren.sdk.view.MrBaseView;

public class MrLoginPresent implements MrBasePresent {

    //尝试登录的方式[1:用户名 2: 游客 3: 快速账户最后选择登录用户 4: 获取登录码]
    private int currentTask;
    private Context mCtx;
    private MrBaseView mMrBaseView;
    private MrBaseModel mR2LoginModel;
    private MrBaseModel mR2GuestLoginModel;
    private MrBaseModel mFreeLoginModel;
    // 获取登录码
    private MrBaseModel mR2CodeModel;

    private String username;
    /**
     * Set by login() for task 1 only. onModelSuccess stores password; username there is a local
     * value read from the response, which hides this field.
     */
    private String password;

    public MrLoginPresent(Context context) {
        this.mCtx = context;
    }

    @Override
    public void attachView(MrBaseView view) {
        mMrBaseView = view;
    }

    @Override
    public void cancelTask(int action) {
        // The action is a task number from 1 to 4 and selects that task's model. CANCEL_ERROR
        // reaches the view only if the model's cancelTask returns true; other actions, or a model
        // that was never started, leave the view untouched.
        boolean needCancelView = false;
        switch (action) {
            case 1:
                MrLogger.d("user cancel the username login task");
                if (mR2LoginModel != null) {
                    needCancelView = mR2LoginModel.cancelTask();
                }
                break;
            case 2:
                MrLogger.d("user cancel the guest login task");
                if (mR2GuestLoginModel != null) {
                    needCancelView = mR2GuestLoginModel.cancelTask();
                }
                break;
            case 3:
                MrLogger.d("user cancel the free login task");
                if (mFreeLoginModel != null) {
                    needCancelView = mFreeLoginModel.cancelTask();
                }
                break;
            case 4:
                MrLogger.d("user cancel the require code task");
                if (mR2CodeModel != null) {
                    needCancelView = mR2CodeModel.cancelTask();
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

    /**
     * Get login code
     */
    public void doRequireCode(String phoneNum) {
        // Task 4 asks for a LOGIN-type code for the phone number; its success path stores nothing.
        currentTask = 4;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestCodeData requestCodeData = new RequestCodeData(mCtx, phoneNum, RequestCodeData.Type.LOGIN);
        mR2CodeModel = new MrCodeModel(this, requestCodeData);
        mR2CodeModel.executeTask();
    }

    public void login(String username, String password) {
        currentTask = 1;
        this.username = username;
        // Kept so onModelSuccess can save the password locally once the login succeeds, because it
        // is read from here and not from the response.
        this.password = password;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }

        RequestR2LoginData loginData = new RequestR2LoginData(mCtx, username, password);
        // Unlike the code model, the login model also receives the context along with the
        // presenter callback.
        mR2LoginModel = new MrLoginResultModel(mCtx, this, loginData);
        mR2LoginModel.executeTask();
    }

    public void freeLogin(String username, String uuid) {
        // Quick login does not touch the username and password fields, and its success path stores
        // no password.
        currentTask = 3;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestFreeLoginData freeLoginData = new RequestFreeLoginData(mCtx, username, uuid);
        mFreeLoginModel = new MrLoginResultModel(mCtx, this, freeLoginData);
        mFreeLoginModel.executeTask();
    }

    public void guestLogin() {
        currentTask = 2;
        if (isViewAttached()) {
            mMrBaseView.showLoading();
        }
        RequestGuestLoginData guestLoginData = new RequestGuestLoginData(mCtx);
        mR2GuestLoginModel = new MrLoginResultModel(mCtx, this, guestLoginData);
        mR2GuestLoginModel.executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // Returning early here keeps the code response away from the ResponseLoginData cast below,
        // which only the login tasks rely on.
        if (currentTask == 4) {
            MrLogger.d("Get Code Model on success");
            if (isViewAttached()) {
                mMrBaseView.dismissLoading();
                mMrBaseView.onPresentSuccess(currentTask, responseData);
            }
            return;
        }

        MrLogger.d("Login Model on success");

        // The cast assumes tasks 1 to 3 receive login data. The local username here comes from the
        // response and hides the field.
        ResponseLoginData loginData = (ResponseLoginData) responseData;
        String uid = loginData.getUid();
        String username = loginData.getUsername();
        String accountName = loginData.getmAccountName();
        String phoneNum = loginData.getPhone();

        if (currentTask == 1) {
            SharedPreferenceUtil.putUserId(mCtx, uid);
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPassword(mCtx, password);
            // With no bound phone, the username entry is saved and the stored phone is cleared.
            // With a phone, the username entry is swapped for a phone entry and the phone is
            // stored, so a login that returns a non-empty phone leaves only the phone entry in the
            // list.
            if (TextUtils.isEmpty(phoneNum)) {
                SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(username, password));
                SharedPreferenceUtil.putPhone(mCtx, "");
            } else {
                // 绑定手机的用户本地账户优先使用手机号码作为显示 删除用户名账号、密码
                SharedPreferenceUtil.deleteAccount(mCtx, new LocalAccounts.Account(username, password));
                SharedPreferenceUtil.putAccounts(mCtx, new LocalAccounts.Account(phoneNum, password));
                SharedPreferenceUtil.putPhone(mCtx, phoneNum);
            }

            // The account is also written to the database with the response's uid, username and
            // phone and the entered password.
            MrUserInfoDbHelper.AccountInfoEntity entity =
                    new MrUserInfoDbHelper.AccountInfoEntity(uid, username, phoneNum, password);
            MrUserInfoDbHelper dbHelper = new MrUserInfoDbHelper(mCtx);
            dbHelper.insertAccountInfo(entity);
        } else if (currentTask == 2) {
            // Guest login keeps only the uid and account name; username, phone and password are
            // cleared so values from an earlier account are not left behind.
            SharedPreferenceUtil.putUserId(mCtx, uid);
            SharedPreferenceUtil.putUsername(mCtx, "");
            SharedPreferenceUtil.putPhone(mCtx, "");
            SharedPreferenceUtil.putPassword(mCtx, "");
            SharedPreferenceUtil.setAccountName(mCtx, accountName);
        } else if (currentTask == 3) {
            // Quick login updates the uid, username and phone but leaves the stored password,
            // account list and database as they were.
            SharedPreferenceUtil.putUserId(mCtx, uid);
            SharedPreferenceUtil.putUsername(mCtx, username);
            SharedPreferenceUtil.putPhone(mCtx, phoneNum);
        }

        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(MrError error) {
        MrLogger.d("Login Model on fail");

        // A failure changes no local state; the error goes to the view under the last started
        // task.
        if (isViewAttached()) {
            mMrBaseView.dismissLoading();
            mMrBaseView.onPresentError(currentTask, error);
        }
    }
}
