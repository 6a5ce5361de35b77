/*
 * Reads one int under the MrConstants has-new key, defaulting to 0 when the key is missing.
 */
package com.callaren.sdk.entity.response;

import com.callaren.sdk.config.MrConstants;

import org.json.JSONObject;

public class ResponseMessageHasNewData extends ResponseData {
    private int hasNew;
    
    public ResponseMessageHasNewData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        this.hasNew = dataJSON.optInt(MrConstants._HAS_NEW_MESSAGE, 0);
    }

    public int getHasNew() {
        return hasNew;
    }
}
