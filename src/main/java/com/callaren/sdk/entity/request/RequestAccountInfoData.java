/*
 * Builds the signed request for the user-detail endpoint: RequestData's shared device, game and
 * app parameters plus the user id, sent under the key "uid".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * Server:  /sdk/?ct=extend&amp;ac=userdetail<br/>
 * Method:  POST<br/>
 * Params:  - uid
 */

public class RequestAccountInfoData extends RequestData {
    private String userid;

    public RequestAccountInfoData(Context context, String userid) {
        super(context);
        this.userid = userid;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=extend&ac=userdetail";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        // Put after the base map is built, so "uid" joins the sorted keys whose values
        // signRequestParams joins and signs.
        requestParams.put("uid", userid);
        return requestParams;
    }
}
