/*
 * Requests a user's detailed information by user name, which the constructor stores and
 * buildRequestParams adds to the base parameters as "username".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:获取用户的详细信息
 */
public class RequestUserDetailData extends RequestData {

    private String username;

    public RequestUserDetailData(Context mCtx, String username) {
        super(mCtx);
        this.username = username;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("username",username);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=detailinfo";
    }
}
