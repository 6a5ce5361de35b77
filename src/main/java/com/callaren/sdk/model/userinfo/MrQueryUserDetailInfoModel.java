/*
 * Turns a user-info reply into a presenter result: handleResponse wraps the text in
 * ResponseQueryUserInfoData, requires a zero code and a valid signature, and passes the response
 * or an MrError through onOpSuccess or onOpFail to the presenter held by the base class.
 */
package com.callaren.sdk.model.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.entity.MrError;
import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.entity.response.ResponseData;
import com.callaren.sdk.entity.response.ResponseQueryUserInfoData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.present.MrBasePresent;
import com.callaren.sdk.utils.MrLogger;

public class MrQueryUserDetailInfoModel extends MrViewModel {
    protected Context mCtx;

    public MrQueryUserDetailInfoModel(Context ctx, MrBasePresent present, RequestData requestData) {
        super(present, requestData);
        this.mCtx = ctx;
    }

    @Override
    public void onOpSuccess(ResponseData responseData) {
        mR2Present.onModelSuccess(responseData);
    }

    @Override
    public void onOpFail(MrError error) {
        mR2Present.onModelFail(error);
    }

    @Override
    protected void handleResponse(String resultData) {
        if (TextUtils.isEmpty(resultData)){
            // An empty or null reply never reaches the parser and is reported with the shared null
            // error.
            onOpFail(MrConstants.NULL_ERROR);
        }else {
            ResponseQueryUserInfoData response = new ResponseQueryUserInfoData(resultData);
            int respCode = response.getCode();
            if (respCode == 0) {
                // A zero code alone is not enough; a reply whose signature fails validation is
                // rejected with the illegal error instead of being delivered.
                boolean validSign = response.validateSign();
                if (validSign) {
                    MrLogger.d("query user info successfully");

                    String uid = response.getUid();
                    String username = response.getUsername();
                    String phone = response.getPhone();
                    MrLogger.d("uid : " + uid);
                    MrLogger.d("username : " + username);
                    MrLogger.d("phone : " + phone);

                    onOpSuccess(response);
                }
                else {
                    onOpFail(MrConstants.ILLEGAL_ERROR);
                }
            }
            else {
                // Any non-zero code is passed on as is, with the server message, so the presenter
                // sees the server's own error code.
                MrError mrError = new MrError();
                mrError.setCode(respCode);
                mrError.setMsg(response.getMsg());
                onOpFail(mrError);
            }
        }
    }
}
