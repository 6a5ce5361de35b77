/*
 * Parses two status codes and a popup message. Both codes fall back to -1 and the message to ""
 * when their keys are absent, so -1 means "not sent".
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseAntiData extends ResponseData {
    private int antiState;//防沉迷状态
    private int realState;//实名认证状态
    private String msg;//弹窗提示内容

    public ResponseAntiData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        antiState = dataJSON.optInt("antiState",-1);
        realState = dataJSON.optInt("realState",-1);
        msg = dataJSON.optString("msg","");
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
