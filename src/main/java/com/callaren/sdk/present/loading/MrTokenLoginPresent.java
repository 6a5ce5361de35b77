/*
 * Logs in with the locally saved token through MrLoginModel and, on a login response, stores the
 * returned uid locally before passing the response on.
 */
package com.callaren.sdk.present.loading;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.entity.request.RequestTokenLoginData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.model.login.MrLoginModel;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 用本地保存的 token 自动登录（无界面，配合 MrLoadingLayout 使用）.
 * On success the uid (and the username, when the server sends one) is kept locally.
 */
public class MrTokenLoginPresent extends MrLoadingPresent {

    public MrTokenLoginPresent(Context context) {
        super(context);
    }

    @Override
    protected MrViewModel buildModel() {
        // The token is read when the model is built, so each new model uses the token saved at
        // that moment.
        String token = MrLoginTokenUtil.getToken(context);
        return new MrLoginModel(context, this, new RequestTokenLoginData(context, token));
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        if (responseData instanceof ResponseLoginData) {
            ResponseLoginData loginData = (ResponseLoginData) responseData;
            SharedPreferenceUtil.putUserId(context, loginData.getUid());
            // An empty username leaves the stored one in place, while the uid is overwritten on
            // every login response.
            if (!TextUtils.isEmpty(loginData.getUsername())) {
                SharedPreferenceUtil.putUsername(context, loginData.getUsername());
            }
        }
        super.onModelSuccess(responseData);
    }
}
