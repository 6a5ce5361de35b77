/*
 * Reads the phone bound to a user, adding only "uid" to RequestData's shared signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestGetBindPhoneData extends RequestData {

    private String uid;

    public RequestGetBindPhoneData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=extend&ac=getBindPhone";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        // "uid" sorts after "time", so its value is the last one joined before signing.
        requestParams.put("uid", uid);
        return requestParams;
    }
}
