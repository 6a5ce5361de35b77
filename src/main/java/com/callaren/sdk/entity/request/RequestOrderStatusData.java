/*
 * Queries the state of one order for a user, sending uid and the game's order number under "cno".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestOrderStatusData extends RequestData {
    private String uid;
    private String cno;

    public RequestOrderStatusData(Context context, String uid, String gameCno) {
        super(context);
        this.uid = uid;
        this.cno = gameCno;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=extend&ac=orderState";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("uid", uid);
        // "cno" sorts between "brand" and "deviceid", so the order number sits near the start of
        // the signed string.
        requestParams.put("cno", cno);
        return requestParams;
    }
}
