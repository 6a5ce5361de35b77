/*
 * Holds the trade number and mobile name read from a response's data JSON object, which parseData
 * copies into fields for the two getters.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * 向Sy的接口获取手机号码 返回Data数据
 */

public class SYResponseGetPhoneData extends ResponseData {
    private String tradeNo;
    private String mobileName;

    public SYResponseGetPhoneData(String result) {
        super(result);
    }

    @Override
    protected void parseData(final JSONObject dataJSON) {
        // optString yields an empty string, not null, when a key is missing.
        tradeNo = dataJSON.optString("tradeNo");
        mobileName = dataJSON.optString("mobileName");
    }


    public String getMobileName() {
        return mobileName;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
