/*
 * Requests a binding code for a phone number, adding uid and phone to RequestData's shared signed
 * parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestBindPhoneCodeData extends RequestData {

    private String uid;
    private String phone;

    public RequestBindPhoneCodeData(Context context, String uid, String phone) {
        super(context);
        this.uid = uid;
        this.phone = phone;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=extend&ac=bindPhoneCode";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("uid", uid);
        // In the sorted signature string, "phone" falls after "packagesize" and before "platform",
        // since 'a' < 'h' < 'l'.
        requestParams.put("phone", phone);
        return requestParams;
    }
}
