/*
 * Validates an order-placement response before passing it to the presenter. handleResponse parses
 * the text into ResponsePlaceOrderData. A code of 0 is not enough on its own: validateSign must
 * also return true before onOpSuccess forwards the data to mR2Present. Empty text, a nonzero code
 * or a failed signature check each go through onOpFail instead.
 */
package com.callaren.sdk.model.pay;

import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponsePlaceOrderData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * 下单接口Model
 */
public class MrPayPlaceOrderModel extends MrViewModel {
    public MrPayPlaceOrderModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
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
            ResponsePlaceOrderData responsePayOrderData = new ResponsePlaceOrderData(result);
            int code = responsePayOrderData.getCode();
            if (code == 0) {
                // A zero code with a bad signature reports the shared ILLEGAL_ERROR, not the
                // server's code and message.
                boolean successFlag = responsePayOrderData.validateSign();
                if (successFlag) {
                    MrLogger.d("place order successfully");
                    onOpSuccess(responsePayOrderData);

                } else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            } else {
                // Nonzero codes skip the signature check entirely.
                MrError error = new MrError();
                error.setCode(code);
                error.setMsg(responsePayOrderData.getMsg());
                onOpFail(error);
            }
        }
    }
}
