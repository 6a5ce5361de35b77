/*
 * Fetches the service terms from the user protocol action; it adds no parameters beyond the base
 * set.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * 获取服务协议条款
 */
public class RequestTermsData extends RequestData {
    public RequestTermsData(Context mCtx) {
        super(mCtx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=protocol";
    }
}
