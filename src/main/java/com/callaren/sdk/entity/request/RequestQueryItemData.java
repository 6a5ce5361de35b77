/*
 * Asks the payment service for a product list, sending the given ids joined by commas under the
 * key "productids".
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

public class RequestQueryItemData extends RequestData {

    private String productids = "";

    public RequestQueryItemData(Context context, String... productids) {
        super(context);
        // For example, ("a","b") builds "a,b,", and the trim below gives "a,b". With no ids the
        // string stays "", and the length check skips the trim.
        for (String id: productids) {
            this.productids += id + ",";
        }
        if (this.productids != null && this.productids.length() >0) {
            this.productids = this.productids.substring(0, this.productids.length() -1);
        }

    }


    @Override
    public String getRequestUrl() {
        return "https://payment.sdkplatform.example/?ac=productList";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("productids", productids);
        return requestParams;
    }
}
