/*
 * Parses the "isnew" flag. Only the exact text "1" counts as new: a numeric 1 is read as "1" and
 * gives true, while "true" or a missing key gives false.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseCodeData extends ResponseData {

    private boolean isNew;

    public ResponseCodeData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        String isnewStr = dataJSON.optString("isnew", "");
        isNew = "1".equals(isnewStr);
    }

    public boolean isNew(){
        return isNew;
    }
}
