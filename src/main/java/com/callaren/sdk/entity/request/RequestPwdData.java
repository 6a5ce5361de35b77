/*
 * Resets a password by phone, sending the phone, verification code and new password on top of
 * RequestData's shared parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestPwdData extends RequestData {

    private String phone;
    private String password;
    private String verify;

    public RequestPwdData(Context context, String phone, String password, String verify) {
        super(context);
        this.phone = phone;
        this.password = password;
        this.verify = verify;
    }


    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("phone", phone);
        requestParams.put("verify", verify);
        // The plain password is put here, and signRequestParams replaces it with its
        // encrypt_base64 form before signing and sending.
        requestParams.put("password", password);
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=user&ac=findpsw";
    }
}
