package com.callaren.sdk.entity.request;

import android.content.Context;

/**
 * send device info to server.<br/>
 * Server: /sdk/?ct=user&ac=activate<br/>
 * Method: POST<br/>
 * Param:- deviceid*
 *      - gameid*
 *      - platform*
 *      - adid*
 *      - os*
 *      - osversion*
 *      - appversion*
 *      - sdkversion*
 *      - brand*
 *      - lang*
 *      - time*
 *      - sign*
 */

public class RequestActivateData extends RequestData {

    /**
     * This request adds no fields of its own. The body is only the common base fields plus sign.
     */
    public RequestActivateData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=user&ac=activate";
    }
}
