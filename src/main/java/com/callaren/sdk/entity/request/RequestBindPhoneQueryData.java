/*
 * Asks the extend service which phone is bound to a user. The only parameter it adds to the base
 * set is the user id passed at construction.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestBindPhoneQueryData extends RequestData {

    private String uid;

    public RequestBindPhoneQueryData(Context mCtx, String uid) {
        super(mCtx);
        this.uid = uid;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=extend&ac=getBindPhone";
    }
}
