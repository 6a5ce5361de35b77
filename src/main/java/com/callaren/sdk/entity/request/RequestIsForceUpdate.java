/*
 * Asks the update service whether a forced update is required, sending only RequestData's shared
 * signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * 检测是否强制更新<br/>
 * Method: POST<br/>
 */

public class RequestIsForceUpdate extends RequestData {

    public RequestIsForceUpdate(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/update/?ct=sdkDownload&ac=isForceUpdate";
    }
}
