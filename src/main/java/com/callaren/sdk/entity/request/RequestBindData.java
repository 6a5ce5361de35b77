/*
 * Builds a bind request in one of two modes, chosen by calling a setter before sending. Phone
 * binding uses type "1"; open-id binding uses a type the caller supplies. Both modes send all five
 * fields plus the login token, and the fields the chosen mode does not set stay null.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.MrRequestMap;

public class RequestBindData extends RequestData {

    private String type;
    private String phone;
    private String verify;
    private String password;
    private String openid;

    public RequestBindData(Context context) {
        super(context);
    }

    /**
     * Call this or setOpenBindType before the params are built, or type is null. The password is
     * encrypted later in signRequestParams because its key is "password".
     */
    public void setPhoneBindType(String phone, String verify, String password){
        this.type = "1";
        this.phone = phone;
        this.verify = verify;
        this.password = password;
    }

    public void setOpenBindType(String openid, String bindType) {
        this.type = bindType;
        this.openid = openid;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("type", type);
        // The token is read when the params are built, not when the object is constructed.
        requestParams.put("token", MrLoginTokenUtil.getToken(mCtx));
        requestParams.put("phone", phone);
        requestParams.put("verify", verify);
        requestParams.put("password", password);
        requestParams.put("openid", openid);
        return requestParams;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/sdk/?ct=user&ac=bind";
    }


}
