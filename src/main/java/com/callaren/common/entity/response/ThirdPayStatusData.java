/*
 * Reads only the status field from the response's data object; code and message come from
 * ResponseData, and ThirdPayStatusTask reads getStatus only after the code is 0.
 */
package com.callaren.common.entity.response;

import com.callaren.sdk.entity.response.ResponseData;

import org.json.JSONObject;

/**
 * 第三方渠道支付方式询问(ThirdPayStatusEntity)的返回数据：status 1或2走SDK支付，其他值走渠道支付
 */
public class ThirdPayStatusData extends ResponseData {

    private int status;

    public ThirdPayStatusData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // 没有status时为0，即走渠道支付
        status = data.optInt("status", 0);
    }

    public int getStatus() {
        return status;
    }
}
