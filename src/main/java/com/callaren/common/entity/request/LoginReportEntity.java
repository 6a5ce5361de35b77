/*
 * Login report request: it keeps the parameters RequestData builds from the Context, adds the uid
 * passed in, and posts them to a fixed URL.
 */
package com.callaren.common.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.request.RequestData;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:登录成功后的日志上报
 */
public class LoginReportEntity extends RequestData {

    private String uid;

    public LoginReportEntity(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid", uid);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=log&ac=login";
    }
}
