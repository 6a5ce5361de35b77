/*
 * Extracts the bound phone number from the data object, giving an empty string when the "phone"
 * key is absent.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponseGetBindPhoneData extends ResponseData {

    private String phone;//绑定手机号

    public ResponseGetBindPhoneData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        phone = dataJSON.optString("phone", "");
    }

    public String getPhone() {
        return phone;
    }
}
