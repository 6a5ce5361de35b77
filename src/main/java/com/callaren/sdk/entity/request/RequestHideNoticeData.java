/*
 * Hides one notice for a user on the message service, adding uid and the notice id to the shared
 * signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestHideNoticeData extends RequestData {
    private String uid;
    private String broadcastId;

    public RequestHideNoticeData(Context context, String uid, String broadcastId) {
        super(context);
        this.uid = uid;
        this.broadcastId = broadcastId;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/message/?ct=notice&ac=hideNotice";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("uid", uid);
        // The broadcast id is sent under the key "id", which sorts after "gameid" and before
        // "imei" in the signature string.
        requestParams.put("id", broadcastId);
        return requestParams;
    }
}
