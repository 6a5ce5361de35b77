/*
 * Requests the protocol address from the user service; it adds nothing to the base parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * 描述:协议地址
 */
public class RequestProtocolData extends RequestData {
    public RequestProtocolData(Context mCtx) {
        super(mCtx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=protocol";
    }
}
