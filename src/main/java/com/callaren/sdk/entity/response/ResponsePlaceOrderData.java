/*
 * Parses cno, channel, paycode and paydata from the order response. Each is kept as a string and
 * set to "" when its key is absent, so no getter returns null after parsing.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponsePlaceOrderData extends ResponseData {
    private String cno;
    private String channel;
    private String paycode;
    private String paydata;

    public ResponsePlaceOrderData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        this.cno = dataJSON.optString("cno", "");
        this.channel = dataJSON.optString("channel", "");
        this.paycode = dataJSON.optString("paycode", "");
        this.paydata = dataJSON.optString("paydata", "");
    }

    public String getCno() {
        return cno;
    }

    public String getChannel() {
        return channel;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getPaydata() {
        return paydata;
    }
}
