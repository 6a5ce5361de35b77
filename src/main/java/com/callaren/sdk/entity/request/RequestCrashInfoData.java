/*
 * Uploads a crash message. The text given to the constructor is sent under the "message" key,
 * together with the base parameters, to the crash endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:上传异常信息
 */
public class RequestCrashInfoData extends RequestData {

    private String message;

    public RequestCrashInfoData(Context mCtx, String message) {
        super(mCtx);
        this.message = message;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("message",message);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=crash";
    }
}
