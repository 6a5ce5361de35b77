/*
 * Handles the raw text returned for a message-list request and reports it to the presenter
 * supplied at construction. The text is parsed into ResponseMessageListData, and code 0 passes the
 * parsed object to onOpSuccess. Empty text or any other code goes to onOpFail, and each path
 * forwards straight to the inherited mR2Present.
 */
package com.callaren.sdk.model.message;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseMessageListData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 获取消息列表Model
 */
public class MrGetMessageListModel extends MrViewModel {
    public MrGetMessageListModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            // Parsing happens only for non-empty text, and the parsed code alone decides success.
            ResponseMessageListData responseMessageListData = new ResponseMessageListData(result);
            int code = responseMessageListData.getCode();
            if (code == 0) {
                onOpSuccess(responseMessageListData);
            } else {
                // The MrError is built per response, so its code and msg mirror the server's
                // reply.
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseMessageListData.getMsg());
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
