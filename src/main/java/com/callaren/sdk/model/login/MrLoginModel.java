/*
 * Handles the login reply and records session state before telling the presenter. handleResponse
 * parses ResponseLoginData and rejects an empty body, a non-zero code or a bad sign through
 * onOpFail. On success it stores the user type and, when there is one, the login token, and only
 * then calls onOpSuccess. Those storage helpers receive the Context kept in mCtx.
 */
package com.callaren.sdk.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;

/**
 * 登录Model层
 */
public class MrLoginModel extends MrViewModel {
    /**
     * Used for the preference and token writes. It is protected so that subclasses such as
     * MrTokenLoginModel can reuse it.
     */
    protected Context mCtx;

    public MrLoginModel(Context context, MrBasePresent present, RequestData data) {
        super(present, data);
        this.mCtx = context;
    }

    @Override
    public void onOpSuccess(ResponseData result) {
        mR2Present.onModelSuccess(result);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String result) {
        // 登录返回数据
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }

        // 获取返回数据对象
        ResponseLoginData responseData = new ResponseLoginData(result);

        int code = responseData.getCode();
        // The server's code and message are passed on unchanged in a new MrError; nothing is
        // stored on this path.
        if (code != 0) { // 失败
            MrError mrError = new MrError();
            mrError.setCode(code);
            mrError.setMsg(responseData.getMsg());
            this.onOpFail(mrError);
            return;
        }

        // 增加合法校验
        if (!responseData.validateSign()) {
            this.onOpFail(MrConstants.ILLEGAL_ERROR);
            return;
        }

        // 调用服务器接口成功
        MrLogger.d("login successfully");
        // uid and username are read only for logging; only usertype and loginToken go to storage.
        String uid, username, loginToken, usertype;
        // 游戏用户ID
        uid = responseData.getUid();
        // 游戏用户名
        username = responseData.getUsername();
        // loginToken
        loginToken = responseData.getLoginToken();
        usertype = responseData.getUserType();

        MrLogger.d("uid : " + uid);
        MrLogger.d("username : " + username);
        MrLogger.d("usertype : " + usertype);

        // Called on every successful login with whatever value the reply holds, empty or null
        // included.
        SharedPreferenceUtil.setUserType(mCtx, usertype);
        // 处理loginToken
        if (!TextUtils.isEmpty(loginToken)) {
            MrLoginTokenUtil.saveOrUpdateToken(mCtx, loginToken);
        }

        // 执行succeed回调函数
        this.onOpSuccess(responseData);
    }
}
