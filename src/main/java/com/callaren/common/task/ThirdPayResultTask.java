/*
 * Posts the channel payment result and accepts any reply whose code is 0, with no signature check
 * and no data parsed. An empty reply fails with NULL_ERROR and a nonzero code carries the server's
 * code and message. Failures are logged here first and then passed on by MrViewModel.
 */
package com.callaren.common.task;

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
 * 第三方渠道支付结果上报任务（ThirdPayResultEntity），只管发送，结果交给present。
 */
public class ThirdPayResultTask extends MrViewModel {

    public ThirdPayResultTask(MrBasePresent present, RequestData data) {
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
        MrLogger.d("third pay result reported successfully");
        this.onOpSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError error) {
        MrLogger.d("third pay result report failed: " + error.getMsg());
        super.onOpFail(error);
    }
}
