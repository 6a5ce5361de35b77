/*
 * A login request of type TYPE.TOKEN that adds the token string given at construction to the
 * parameters built by RequestLoginData.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestTokenLoginData extends RequestLoginData {

    private String token;
    public RequestTokenLoginData(Context mCtx,String token) {
        super(mCtx, TYPE.TOKEN);
        this.token = token;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("token",token);
        return requestMap;
    }

}
