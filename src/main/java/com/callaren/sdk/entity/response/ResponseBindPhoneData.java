package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * parseData reads nothing here, so this response carries only what ResponseData itself keeps.
 */
public class ResponseBindPhoneData extends ResponseData {
    public ResponseBindPhoneData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
    }
}
