/*
 * Uploads crash text under the "message" key with the base parameters. The crash string from the
 * constructor is stored as given and sent to the crash endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestUploadCrashInfoData extends RequestData {

    private String message;

    public RequestUploadCrashInfoData(Context mCtx, String crashInfo) {
        super(mCtx);
        message = crashInfo;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=crash";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("message", message);
        return requestMap;
    }
}
