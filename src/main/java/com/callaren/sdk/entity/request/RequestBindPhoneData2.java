/*
 * Builds the request that completes a phone bind. The user id, the phone and the code received for
 * it are set once in the constructor, then added to the base parameters for the bindPhone action.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestBindPhoneData2 extends RequestData {

    private String uid;
    private String phone;
    private String code;

    public RequestBindPhoneData2(Context mCtx, String uid, String phone, String code) {
        super(mCtx);
        this.uid = uid;
        this.phone = phone;
        this.code = code;
    }


    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        requestMap.put("phone",phone);
        requestMap.put("code", code);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=extend&ac=bindPhone";
    }
}
