/*
 * Keeps only the cno string from the data object, defaulting to empty rather than null, so getCno
 * is non-null once parseData has run.
 */
package com.callaren.common.entity.response;

import com.callaren.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * 第三方渠道下单(ThirdPayRequestEntity)的返回数据：联运订单号cno
 */
public class ThirdResponsePayData extends ResponseData {

    private String cno;

    public ThirdResponsePayData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // 没有cno时为""
        cno = data.optString("cno", "");
    }

    public String getCno() {
        return cno;
    }
}
