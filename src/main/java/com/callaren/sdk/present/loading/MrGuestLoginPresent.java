/*
 * Runs a guest login through MrLoginModel and, on a login response, stores the new uid and account
 * name while clearing the stored username, phone and password.
 */
package com.callaren.sdk.present.loading;

import android.content.Context;

import com.callaren.sdk.entity.request.RequestGuestLoginData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.model.login.MrLoginModel;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 游客登录（无界面，配合 MrLoadingLayout 使用）.
 * On success the local user data is reset the way MrLoginPresent does for a guest login.
 */
public class MrGuestLoginPresent extends MrLoadingPresent {

    public MrGuestLoginPresent(Context context) {
        super(context);
    }

    @Override
    protected MrViewModel buildModel() {
        // The model gets this present as the receiver of its results.
        return new MrLoginModel(context, this, new RequestGuestLoginData(context));
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        if (responseData instanceof ResponseLoginData) {
            ResponseLoginData loginData = (ResponseLoginData) responseData;
            // 游客没有用户名、手机和密码
            SharedPreferenceUtil.putUserId(context, loginData.getUid());
            SharedPreferenceUtil.putUsername(context, "");
            SharedPreferenceUtil.putPhone(context, "");
            SharedPreferenceUtil.putPassword(context, "");
            SharedPreferenceUtil.setAccountName(context, loginData.getmAccountName());
        }
        super.onModelSuccess(responseData);
    }
}
