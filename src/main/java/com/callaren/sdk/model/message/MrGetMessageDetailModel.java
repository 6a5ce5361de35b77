/*
 * Turns the raw text of a message-detail request into a success or failure report for the
 * presenter given at construction. handleResponse parses the text into ResponseMessageDetailData
 * and treats a code of 0 as success. Each outcome then goes through onOpSuccess or onOpFail, which
 * forward it unchanged to the inherited mR2Present.
 */
package com.callaren.sdk.model.message;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseMessageDetailData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 获取消息详情Model
 */
public class MrGetMessageDetailModel extends MrViewModel {
    public MrGetMessageDetailModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        // Null or empty text fails with the shared NULL_ERROR before any parsing is tried.
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseMessageDetailData responseMessageDetailData = new ResponseMessageDetailData(result);
            int code = responseMessageDetailData.getCode();
            if (code == 0) {
                onOpSuccess(responseMessageDetailData);
            } else {
                // Any other code, negative ones included, is copied with the server message into a
                // new MrError.
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseMessageDetailData.getMsg());
                onOpFail(error);
            }
        }

    }

    @Override
    public void onOpSuccess(ResponseData responseParams) {
        mR2Present.onModelSuccess(responseParams);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}
