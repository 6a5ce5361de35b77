/*
 * Parses the verification state along with the stored full name and ID card number. A missing
 * state becomes 0, and optString without a default makes absent text fields "", so the getters
 * return non-null strings after parsing.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseRealnameStateData extends ResponseData {

    private int state;//认证状态
    private String fullname;// 真实姓名
    private String idcardnum;//身份证号

    public ResponseRealnameStateData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        state = dataJSON.optInt("state");
        fullname = dataJSON.optString("fullname");
        idcardnum = dataJSON.optString("idcardnum");
    }

    /* 认证状态 */
    public int getState() {
        return state;
    }
    /*真实姓名*/
    public String getFullname(){
        return fullname;
    }
    /*身份证号码*/
    public String getIdcardnum(){
        return idcardnum;
    }
}
