/*
 * Checks a billing-point query response and reports it to the presenter given at construction.
 * handleResponse parses the text into ResponseQueryItemData. Only a code of 0 together with a true
 * result from validateSign reaches onOpSuccess, which forwards the data to mR2Present. Empty text,
 * a nonzero code or a failed check go to onOpFail instead.
 */
package com.callaren.sdk.model.pay;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseQueryItemData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

/**
 * 计费点查询Model
 */
public class MrPayQueryItemModel extends MrViewModel {
    public MrPayQueryItemModel(MrBasePresent present, RequestData requestParams) {
        super(present, requestParams);
    }

    @Override
    public void onOpSuccess(ResponseData responseParams) {
        mR2Present.onModelSuccess(responseParams);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String result) {
        if (TextUtils.isEmpty(result)) {
            onOpFail(MrConstants.NULL_ERROR);
        } else {
            ResponseQueryItemData responseQueryItemData = new ResponseQueryItemData(result);
            int code = responseQueryItemData.getCode();
            if (code == 0) {
                // A failed signature check on an otherwise successful reply reports ILLEGAL_ERROR,
                // dropping the server's own code.
                boolean successFlag = responseQueryItemData.validateSign();
                if (successFlag) {
                    onOpSuccess(responseQueryItemData);

                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                // Nonzero codes are reported without running validateSign.
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responseQueryItemData.getMsg());
                onOpFail(error);
            }
        }
    }
}
