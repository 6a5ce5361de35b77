/*
 * Reads the gift page url from the data object; getUrl returns "" when the key is absent.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQQVipData extends ResponseData {

    private String url;//QQ会员礼包地址

    public ResponseQQVipData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        url = dataJSON.optString("url", "");
    }

    public String getUrl() {
        return url;
    }
}
