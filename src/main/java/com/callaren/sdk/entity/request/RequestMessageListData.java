/*
 * Fetches a user's message list, adding "uid" to RequestData's shared signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestMessageListData extends RequestData {

    private String uid;

    public RequestMessageListData(Context context, String uid) {
        super(context);
        this.uid = uid;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/message/?ct=message&ac=getList";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        // "uid" sorts after "time", so its value is the last one joined before hashing.
        requestParams.put("uid", uid);
        return requestParams;
    }
}
