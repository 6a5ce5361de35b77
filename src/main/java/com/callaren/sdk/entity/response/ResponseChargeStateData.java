/*
 * Parses a charge-state response: an overall state and two further status codes, each -1 when
 * missing. It also keeps a popup message that defaults to "".
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseChargeStateData extends ResponseData {
    private int state;
    private int antiState;//防沉迷状态 
    private int realState;//实名认证状态 
    private String msg;//弹窗提示内容

    public ResponseChargeStateData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        state = dataJSON.optInt("state", -1);
        antiState = dataJSON.optInt("antiState",-1);
        realState = dataJSON.optInt("realState",-1);
        msg = dataJSON.optString("msg", "");
    }

    public int getState() {
        return state;
    }

    public int getAntiState(){
        return antiState;
    }
    public int getRealState(){
        return realState;
    }
    @Override
    public String getMsg(){
            return msg;
    }
}
