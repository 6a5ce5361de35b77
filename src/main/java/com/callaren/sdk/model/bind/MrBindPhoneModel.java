/*
 * Parses the server reply to a bind-phone request and reports it to the presenter through
 * onOpSuccess or onOpFail.
 */
package com.callaren.sdk.model.bind;

import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseBindPhoneData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

public class MrBindPhoneModel extends MrViewModel{
    public MrBindPhoneModel(MrBasePresent present, RequestData requestData) {
        super(present, requestData);
    }

    @Override
    protected void handleResponse(String result) {
        ResponseBindPhoneData responseBindPhoneData = new ResponseBindPhoneData(result);
        // Code 0 means the phone was bound; any other code, such as 1, becomes an MrError with
        // that code and the server's message.
        if(responseBindPhoneData.getCode() == 0){
            MrLogger.d("Bind phone successfully");
            onOpSuccess(responseBindPhoneData);
        }else{
            MrLogger.d("Bind phone failure");
            onOpFail(new MrError(responseBindPhoneData.getCode(), responseBindPhoneData.getMsg()));
        }
    }

    /**
     * The op callbacks only forward to the presenter; handleResponse calls them after logging the
     * outcome.
     */
    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError mrError) {
        mR2Present.onModelFail(mrError);
    }
}
