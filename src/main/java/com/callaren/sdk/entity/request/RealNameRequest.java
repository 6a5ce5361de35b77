/*
 * Submits real-name verification data, adding uid, username, ID card number and full name to the
 * base RequestData parameters for the realname endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RealNameRequest extends RequestData {


    private String uid;
    private String username;
    private String fullName;
    private String idCardNum;

    /**
     * The ID card number comes before the full name here, the reverse of the field order. Since
     * both are strings, a caller who swaps them still compiles but sends the values under the
     * wrong keys.
     */
    public RealNameRequest(Context context, String uid, String username, String idCardnum, String fullname) {
        super(context);
        this.uid = uid;
        this.username = username;
        this.idCardNum = idCardnum;
        this.fullName = fullname;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid", this.uid);
        requestMap.put("username", this.username);
        requestMap.put("idcardnum", this.idCardNum);
        requestMap.put("fullname", this.fullName);
        return requestMap;
    }


    @Override
    public String getRequestUrl() {

        return "https://api.sdkhost.example/sdk/?ct=extend&ac=realname";
    }
}
