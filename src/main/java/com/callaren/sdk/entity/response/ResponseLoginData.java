/*
 * Parses a login response into a token, ids, names, a sign, flags and a phone number. Each is read
 * as a string, with "" when missing. After parsing, an empty token is forced to "1", so
 * getLoginToken never returns an empty value.
 */
package com.callaren.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResponseLoginData extends ResponseData {

    private String mToken;//token
    private String mUid;//用户ID
    private String mUsername;//用户名
    private String mAccountName;//账号昵称
    private String mVsign;
    private String mIsNew;//是否新用户
    private String mUserType;//用户类型
    private String mPhone;//绑定手机号
    private String mIsRT;//用户账号是否可收回

    public ResponseLoginData(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject object) {
        mToken = object.optString("token", "");
        // The user id comes from the "rid" key, not from "uid".
        mUid = object.optString("rid", "");
        mUsername = object.optString("username", "");
        mAccountName = object.optString("accountname", "");
        mVsign = object.optString("vsign", "");
        mIsNew = object.optString("isnew", "");
        mUserType = object.optString("usertype", "");
        mPhone = object.optString("phone", "");
        mIsRT = object.optString("isrt", "");

        // token为空时赋"1"
        if (TextUtils.isEmpty(mToken)) {
            mToken = "1";
        }
    }

    public String getLoginToken() {
        return mToken;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getUid() {
        return mUid;
    }

    public String getUserType() {
        return mUserType;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getVsign() {
        return mVsign;
    }

    public String getmAccountName() {
        return mAccountName;
    }

    /**
     * This and isRT are true only for the exact text "1". Values such as "0" or "", or any other
     * value, give false.
     */
    public boolean isNew(){
        return "1".equals(mIsNew);
    }

    public boolean isRT(){
        return "1".equals(mIsRT);
    }
}
