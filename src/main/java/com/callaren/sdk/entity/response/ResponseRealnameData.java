/*
 * Parses one verification state int. optInt without a default gives 0 when the "state" key is
 * missing or not numeric.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseRealnameData extends ResponseData {

    private int state;//认证状态

    public ResponseRealnameData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        state = dataJSON.optInt("state");
    }

    /*认证状态*/
    public int getState() {
        return state;
    }
}
