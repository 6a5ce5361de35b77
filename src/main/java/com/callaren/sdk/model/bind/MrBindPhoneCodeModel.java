/*
 * Turns the raw server reply to a bind-phone code request into a bind-phone-code response and
 * forwards success or failure to the presenter given at construction.
 */
package com.callaren.sdk.model.bind;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseBindPhoneCodeData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

public class MrBindPhoneCodeModel extends MrViewModel {

    public MrBindPhoneCodeModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        ResponseBindPhoneCodeData responseBindPhoneCodeData = new ResponseBindPhoneCodeData(result);
        // Only code 0 is success; any other code becomes an MrError carrying that code and the
        // server message. The presenter is called directly here, with the same effect as going
        // through onOpSuccess and onOpFail.
        if(responseBindPhoneCodeData.getCode() == 0){
            mR2Present.onModelSuccess(responseBindPhoneCodeData);
        }else{
            mR2Present.onModelFail(new MrError(responseBindPhoneCodeData.getCode(), responseBindPhoneCodeData.getMsg()));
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
