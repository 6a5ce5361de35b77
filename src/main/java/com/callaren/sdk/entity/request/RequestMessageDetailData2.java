/*
 * Fetches the detail of one message. The user id, message id and message type from the constructor
 * are added to the base parameters for the message detail endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.config.MrConstants;
import com.callaren.sdk.utils.MrRequestMap;

public class RequestMessageDetailData2 extends RequestData {

    private String uid;
    private String messageId;
    private String messageType;


    public RequestMessageDetailData2(Context mCtx, String uid, String messageId, String type) {
        super(mCtx);
        this.uid = uid;
        this.messageId = messageId;
        this.messageType = type;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        // These two keys come from MrConstants, so renaming them there changes what is sent.
        requestMap.put(MrConstants._MESSAGEID,messageId);
        requestMap.put(MrConstants._MESSAGE_TYPE,messageType);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/message/?ct=message&ac=detail";
    }
}
