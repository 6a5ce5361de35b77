/*
 * Sends the login report and judges the reply only by its code. An empty reply fails with
 * NULL_ERROR, a nonzero code fails with the server's code and message, and code 0 succeeds with
 * the raw ResponseData. No validateSign check is made, and every failure is logged before
 * MrViewModel passes it on.
 */
package com.callaren.common.task;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

import org.json.JSONObject;

/**
 * 登录日志上报任务。只管发送，present可以为null（CommonMrSdk就传null）。
 */
public class LoginReportTask extends MrViewModel {

    public LoginReportTask(Context context, MrBasePresent present, RequestData data) {
        // context不需要保存，请求对象自带Context
        super(present, data);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            this.onOpFail(MrConstants.NULL_ERROR);
            return;
        }
        // 返回的data不需要解析
        ResponseData responseData = new ResponseData(result) {
            @Override
            protected void parseData(JSONObject data) {
            }
        };
        int code = responseData.getCode();
        if (code != 0) {
            this.onOpFail(new MrError(code, responseData.getMsg()));
            return;
        }
        MrLogger.d("login report successfully");
        this.onOpSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError error) {
        MrLogger.d("login report failed: " + error.getMsg());
        super.onOpFail(error);
    }
}
