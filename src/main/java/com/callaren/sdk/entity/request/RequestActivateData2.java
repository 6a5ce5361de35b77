/*
 * Describes the user activate request; it adds no parameters to the base class and only supplies
 * the endpoint address.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

public class RequestActivateData2 extends RequestData {
    public RequestActivateData2(Context mCtx) {
        super(mCtx);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=user&ac=activate";
    }
}
