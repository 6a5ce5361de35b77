package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * Wraps a response whose data object parseData ignores, leaving only inherited ResponseData state.
 */
public class ResponseNotifyOrderData extends ResponseData {

    public ResponseNotifyOrderData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
    }
}
