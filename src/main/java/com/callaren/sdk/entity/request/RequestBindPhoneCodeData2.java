/*
 * Builds the request that asks the extend service for a phone bind code. It sends the user id and
 * the phone given at construction on top of the base parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestBindPhoneCodeData2 extends RequestData {

    private String uid;
    private String phone;

    public RequestBindPhoneCodeData2(Context mCtx, String uid, String phone) {
        super(mCtx);
        this.uid = uid;
        this.phone = phone;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        requestMap.put("phone",phone);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=extend&ac=bindPhoneCode";
    }
}
