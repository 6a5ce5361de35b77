package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * Wraps a response whose data object is ignored by parseData; callers can rely only on inherited
 * ResponseData state.
 */
public class ResponseBindPhoneCodeData extends ResponseData {

    public ResponseBindPhoneCodeData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
    }
}
