/*
 * Submits real-name details for a user. The user id, user name, ID card number and full name given
 * at construction are sent with the base parameters to the realname action.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

//提交实名信息
public class RequestRealnameData extends RequestData {

    private String uid;
    private String username;
    private String idcardnum;
    private String fullname;

    /**
     * The arguments are stored as given; this class does not check the format of the card number
     * or the name.
     */
    public RequestRealnameData(Context mCtx, String uid, String username, String idcardnum, String fullname) {
        super(mCtx);
        this.uid = uid;
        this.username = username;
        this.idcardnum = idcardnum;
        this.fullname = fullname;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=extend&ac=realname";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        requestMap.put("username",username);
        requestMap.put("idcardnum",idcardnum);
        requestMap.put("fullname",fullname);
        return requestMap;
    }
}
