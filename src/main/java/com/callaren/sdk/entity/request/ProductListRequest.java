/*
 * Requests product details for a set of ids, joined into one comma-separated value sent under the
 * "productids" parameter.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class ProductListRequest extends RequestData {
    private String productIds = "";
    public ProductListRequest(Context context, String ... productIds) {
        super(context);
        // Each id gets a trailing comma: "a" and "b" give "a,b,", and the trim below makes that
        // "a,b". With no ids the string stays empty and the trim is skipped.
        for(String productId : productIds){
            this.productIds += productId + ",";
        }
        // 去掉末尾的逗号
        if(null != this.productIds && this.productIds.length() > 0){
            this.productIds = this.productIds.substring(0, this.productIds.length()-1);
        }
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("productids", this.productIds);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://payment.sdkhost.example/?ac=productList";
    }
}
