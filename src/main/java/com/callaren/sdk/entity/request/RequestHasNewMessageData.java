/*
 * Asks the message service whether a user has new messages, adding only the user id from the
 * constructor to the base parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestHasNewMessageData extends RequestData {

    private String uid;

    public RequestHasNewMessageData(Context mCtx, String uid) {
        super(mCtx);
        this.uid = uid;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/message/?ct=message&ac=hasNew";
    }
}
