/*
 * Queries the charge state for one user and one product. The constructor stores both ids, and
 * buildRequestParams adds them to the base map as "uid" and "productId".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestChargeStateData2 extends RequestData {
    private String uid;
    private String productId;

    public RequestChargeStateData2(Context mCtx, String uid, String productId) {
        super(mCtx);
        this.uid = uid;
        this.productId = productId;
    }


    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        requestMap.put("productId",productId);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/sdk/?ct=extend&ac=getChargeState";
    }
}
