/*
 * Init request that sends only RequestData's shared device, game and app parameters, signed, to
 * the init endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * init网络请求.<br/>
 * Server: /sdk/?ct=user&ac=init<br/>
 * Method: POST<br/>
 */

public class RequestInitData extends RequestData {
    public RequestInitData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=user&ac=init";
    }
}
