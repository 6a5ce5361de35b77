/*
 * Parses a user query response into uid, username and phone strings, each "" when missing.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQueryUserInfoData extends ResponseData {

    private String uid;//用户id
    private String username;//用户名
    private String phone;//手机号

    public ResponseQueryUserInfoData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        // As in the login response, the id is read from the "rid" key.
        uid = dataJSON.optString("rid", "");
        username = dataJSON.optString("username", "");
        phone = dataJSON.optString("phone", "");
    }
    
    public String getUid(){
        return uid;
    }
    public String getUsername(){
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
