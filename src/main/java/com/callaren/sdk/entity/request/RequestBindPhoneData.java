/*
 * Submits a phone binding with its verification code, adding uid, phone and code to RequestData's
 * shared signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestBindPhoneData extends RequestData {

    private String uid;
    private String phone;
    private String code;

    public RequestBindPhoneData(Context context, String uid, String phone, String code) {
        super(context);
        this.uid = uid;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=extend&ac=bindPhone";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("uid", uid);
        requestParams.put("phone", phone);
        // "code" sorts after "brand" and before "deviceid", so its value is joined near the start
        // of the signed string.
        requestParams.put("code", code);
        return requestParams;
    }
}
