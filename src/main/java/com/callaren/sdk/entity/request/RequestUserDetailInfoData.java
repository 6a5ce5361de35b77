/*
 * Fetches detailed user information by user name. The name is added under "username" to the base
 * parameters for the detailinfo action, on a different host from RequestUserDetailData.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 获取用户的详细信息
 */
public class RequestUserDetailInfoData extends RequestData {

    private String username;

    public RequestUserDetailInfoData(Context mCtx, String username) {
        super(mCtx);
        this.username = username;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=detailinfo";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("username",username);
        return requestMap;
    }
}
