/*
 * A login request of type TYPE.R2 that adds the user name and password to the parameters built by
 * RequestLoginData.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestR2LoginData extends RequestLoginData {

    private String username;
    private String password;

    public RequestR2LoginData(Context mCtx,String username,String password) {
        super(mCtx, TYPE.R2);
        this.username = username;
        this.password = password;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // The parent map comes first, and these two keys are put on top of it.
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("username",username);
        requestMap.put("password",password);
        return requestMap;
    }
}
