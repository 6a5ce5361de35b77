/*
 * Queries the charge-state endpoint for one user and product, adding uid and productId to
 * RequestData's shared signed parameters.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

/**
 * 计费点反馈状态接口
 */

public class RequestChargeStateData extends RequestData {
    private String uid;
    private String productId;

    public RequestChargeStateData(Context context, String uid, String productId) {
        super(context);
        this.uid = uid;
        this.productId = productId;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("uid", uid);
        // String sorting is case-sensitive, and "productId" falls after "platform" and before
        // "sdkversion" in the signature order.
        requestParams.put("productId", productId);
        return requestParams;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=extend&ac=getChargeState";
    }

}
