/*
 * Parses a user detail response, keeping only the phone field, which is an empty string when the
 * data object lacks it.
 */
package com.callaren.sdk.entity.response;

import org.json.JSONObject;

public class ResponeUserDetailInfoData extends ResponseData {

    private String mPhone;

    public ResponeUserDetailInfoData(String response) {
        super(response);
    }
    @Override
    protected void parseData(JSONObject object) {
        mPhone = object.optString("phone", "");
    }

    public String getmPhone(){
        return mPhone;
    }
}
