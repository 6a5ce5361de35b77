/*
 * Parses the server reply that returns the bound phone number and forwards the result to the
 * presenter through onOpSuccess or onOpFail.
 */
package com.callaren.sdk.model.bind;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseGetBindPhoneData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

/**
 * Des: 获取手机号码
 */

public class MrGetBindPhoneModel extends MrViewModel{
    public MrGetBindPhoneModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        ResponseGetBindPhoneData responseGetBindPhoneData = new ResponseGetBindPhoneData(result);
        // Code 0 is success and passes the whole response object on; any other code is wrapped in
        // an MrError with the same code and message, so callers can tell failures apart by code.
        if(responseGetBindPhoneData.getCode() == 0){
            MrLogger.d("getBindPhone response success");
            onOpSuccess(responseGetBindPhoneData);
        }else{
            MrLogger.d("getBindPhone response failure");
            onOpFail(new MrError(responseGetBindPhoneData.getCode(), responseGetBindPhoneData.getMsg()));
        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError mrError) {
        mR2Present.onModelFail(mrError);
    }
}
