/*
 * Looks up a user by user name. The type and user name from the caller are added to the base
 * parameters for the getuid action.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

//通过用户名查询用户相关信息
public class RequestQueryUserInfoData extends RequestData{


    private String username;
    private String type;

    /**
     * Note the parameter order: type comes before username.
     */
    public RequestQueryUserInfoData(Context mCtx, String type,String username) {
        super(mCtx);
        this.type = type;
        this.username = username;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("type",type);
        requestMap.put("username",username);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=user&ac=getuid";
    }
}
