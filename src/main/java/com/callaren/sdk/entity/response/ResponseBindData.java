/*
 * Reads username and phone from the reply's data object, using "" for either when it is missing.
 * parseData runs inside the base constructor, so field initializers added here would overwrite the
 * parsed values.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

/**
 * 绑定账号接口的返回：绑定后的用户名和手机号.
 */
public class ResponseBindData extends ResponseData {

    private String username;//用户名
    private String phone;//手机号

    public ResponseBindData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        username = dataJSON.optString("username", "");
        phone = dataJSON.optString("phone", "");
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
