/*
 * Decides from a raw response whether a new-message check succeeded and reports the result to the
 * presenter passed in. handleResponse builds ResponseMessageHasNewData from the text and accepts
 * only code 0. It hands the parsed data or an MrError to onOpSuccess or onOpFail, and both of
 * these simply forward to the inherited mR2Present.
 */
package com.callaren.sdk.model.message;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseMessageHasNewData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 检查是否有新消息Model
 */
public class MrGetMessageHasNewModel extends MrViewModel {
    public MrGetMessageHasNewModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        // TextUtils treats null as empty too, so both cases end in NULL_ERROR.
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseMessageHasNewData responseMesssageHasNewData = new ResponseMessageHasNewData(result);
            int code = responseMesssageHasNewData.getCode();
            if (code == 0) {
                onOpSuccess(responseMesssageHasNewData);
            } else {
                // A nonzero code keeps the server's code and message in a new MrError.
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseMesssageHasNewData.getMsg());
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
