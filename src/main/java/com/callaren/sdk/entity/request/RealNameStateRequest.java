/*
 * Queries a user's real-name verification state, sending uid and username on top of the base
 * RequestData parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RealNameStateRequest extends RequestData {


    private String username;
    private String uid;

    /**
     * uid is the first argument and username the second. Swapping them still compiles, since both
     * are strings.
     */
    public RealNameStateRequest(Context context, String uid,String username) {
        super(context);
        this.username = username;
        this.uid = uid;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid", this.uid);
        requestMap.put("username", this.username);
        return requestMap;
    }


    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=extend&ac=realname_state";
    }
}
