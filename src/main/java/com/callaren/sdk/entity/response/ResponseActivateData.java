package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * Wraps a response whose data object parseData ignores; only the inherited ResponseData state is
 * available.
 */
public class ResponseActivateData extends ResponseData {

    public ResponseActivateData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
    }
}
