/*
 * Builds the password-reset request: the base RequestData parameters plus the phone, verification
 * code and new password given to the constructor, sent to the user find-password endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class FindPasswordRequest extends RequestData {
    private String phone;
    private String password;
    private String verify;

    public FindPasswordRequest(Context context, String phone, String password, String verify) {
        super(context);
        this.phone = phone;
        this.password = password;
        this.verify = verify;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Starts from the inherited map so the common parameters stay in. The three values are
        // then added exactly as the constructor stored them.
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("phone", this.phone);
        requestMap.put("verify", this.verify);
        requestMap.put("password", this.password);

        return requestMap;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=findpsw";
    }
}
