/*
 * Holds the trade number and verification flag read from a response's data JSON object via
 * parseData.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class SYResponsePhoneVerifyData extends ResponseData {
    private String tradeNo;
    private int isVerify;

    public SYResponsePhoneVerifyData(String result) {
        super(result);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        tradeNo = dataJSON.optString("tradeNo");
        // optInt gives 0 when the key is absent or not numeric.
        isVerify = dataJSON.optInt("isVerify");
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getIsVerify() {
        return isVerify;
    }

}
