/*
 * Fetches one message's detail, adding uid, the message id and the message type to RequestData's
 * shared signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.utils.MrRequestMap;

public class RequestMessageDetailData extends RequestData {

    private String uid;
    private String messageId;
    private String type;

    public RequestMessageDetailData(Context context, String uid, String messageId, String type) {
        super(context);
        this.uid = uid;
        this.messageId = messageId;
        this.type = type;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/message/?ct=message&ac=detail";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("uid", uid);
        // These key names come from MrConstants, so changing them there changes both the key sent
        // and its place in the sorted signature string.
        requestParams.put(MrConstants._MESSAGEID, messageId);
        requestParams.put(MrConstants._MESSAGE_TYPE, type);
        return requestParams;
    }
}
