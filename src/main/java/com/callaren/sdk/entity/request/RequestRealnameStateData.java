/*
 * Queries a user's real-name verification state, sending the user id and user name from the
 * constructor with the base parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

//实名认证状态查询
public class RequestRealnameStateData extends RequestData {

    private String uid;
    private String username;

    /**
     * Both values are stored unchecked; the server gets whatever strings are passed.
     */
    public RequestRealnameStateData(Context mCtx, String uid, String username) {
        super(mCtx);
        this.uid = uid;
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=extend&ac=realname_state";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        requestMap.put("username",username);
        return requestMap;
    }
}
