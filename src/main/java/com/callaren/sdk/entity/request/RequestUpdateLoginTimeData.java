/*
 * Updates a player's login time for one user id, which is the only parameter added to the base
 * set; unlike RequestLoginTimeUpdateData, it sends no type.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.utils.MrRequestMap;

//更新玩家角色登录时间
public class RequestUpdateLoginTimeData extends RequestData {

    private String uid;

    public RequestUpdateLoginTimeData(Context mCtx, String uid) {
        super(mCtx);
        this.uid = uid;
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("uid",uid);
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/sdk/?ct=extend&ac=updateLoginTime";
    }
}
