/*
 * Asks the update service whether a forced update is required; it adds no parameters beyond the
 * base set.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * 是否强制更新
 */
public class RequestForceUpdateCheckData extends RequestData {

    public RequestForceUpdateCheckData(Context mCtx) {
        super(mCtx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/update/?ct=sdkDownload&ac=isForceUpdate";
    }
}
