package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * parseData ignores the data object, so this response exposes only what ResponseData itself holds.
 */
public class ResponsePwdData extends ResponseData {

    public ResponsePwdData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
    }
}
