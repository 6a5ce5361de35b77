/*
 * Initialization request for the user service; it only supplies the endpoint and keeps the base
 * parameters unchanged.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * 描述:初始化参数
 */
public class RequestInitData2 extends RequestData{


    public RequestInitData2(Context mCtx) {
        super(mCtx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=init";
    }
}
