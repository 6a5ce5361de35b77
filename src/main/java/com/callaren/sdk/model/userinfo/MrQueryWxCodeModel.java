/*
 * Wraps a non-empty server reply in ResponeWxCodeData and forwards it to the presenter held by the
 * base class, through onOpSuccess when the code is 10000 and through onOpFail otherwise.
 */
package com.callaren.sdk.model.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponeWxCodeData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;

public class MrQueryWxCodeModel extends MrViewModel{

    protected Context mCtx;

    public MrQueryWxCodeModel(Context ctx, MrBasePresent present, RequestData requestData) {
        super(present, requestData);
        this.mCtx = ctx;
    }

    @Override
    protected void handleResponse(String resultData) {
        if (TextUtils.isEmpty(resultData)){
            onOpFail(MrConstants.NULL_ERROR);
        }else {
            ResponeWxCodeData response = new ResponeWxCodeData(resultData);
            int respCode = response.getCode();
            // Success here is code 10000, not the 0 used by the user-info model, and no signature
            // check is made before the response is delivered.
            if (respCode == 10000) {
                onOpSuccess(response);
            }
            else {
                // The server's code and message are copied unchanged, so the presenter can tell
                // this failure from the shared null error used for an empty reply.
                MrError mrError = new MrError();
                mrError.setCode(respCode);
                mrError.setMsg(response.getMsg());
                onOpFail(mrError);
            }
        }
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }
}
