/*
 * Reports a login time update for a user. The user id and a type string chosen by the caller are
 * stored at construction and added to the base parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:更新玩家角色登陆时间
 */
public class RequestLoginTimeUpdateData extends RequestData {

    private String uid;
    private String type;

    public RequestLoginTimeUpdateData(Context mCtx, String uid, String type) {
        super(mCtx);
        this.uid = uid;
        this.type = type;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        // The type is passed through as given, with no check here.
        requestMap.put("type",type);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=extend&ac=updateLoginTime";
    }
}
