/*
 * Turns the third-party login reply into a ResponseLoginData and checks it in order. An empty
 * reply fails with NULL_ERROR, a nonzero code fails with the server's code and message, and a
 * failed validateSign fails with ILLEGAL_ERROR. The present receives the data only after all three
 * pass, and because the signature is checked after the code, server errors keep their own message.
 */
package com.callaren.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseLoginData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 第三方渠道登录任务：服务器返回与普通登录相同的数据，成功时把ResponseLoginData交给present。
 */
public class ThirdLoginTask extends MrViewModel {

    public ThirdLoginTask(Context context, MrBasePresent present, RequestData data) {
        // context不需要保存，请求对象自带Context
        super(present, data);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        ResponseLoginData loginData = new ResponseLoginData(result);
        int code = loginData.getCode();
        if (code != 0) {
            this.onOpFail(new MrError(code, loginData.getMsg()));
            return;
        }
        // 增加合法校验
        if (!loginData.validateSign()) {
            this.onOpFail(MrConstants.ILLEGAL_ERROR);
            return;
        }
        MrLogger.d("third login successfully, uid: " + loginData.getUid());
        this.onOpSuccess(loginData);
    }
}
