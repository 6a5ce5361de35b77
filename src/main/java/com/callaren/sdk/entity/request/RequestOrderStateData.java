/*
 * Queries the state of one order. The user id and the "cno" value from the constructor are added
 * to the base parameters for the orderState action.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestOrderStateData extends RequestData {

    private String uid;
    private String cno;

    public RequestOrderStateData(Context mCtx, String uid, String cno) {
        super(mCtx);
        this.uid = uid;
        this.cno = cno;
    }


    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        requestMap.put("cno",cno);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=extend&ac=orderState";
    }
}
