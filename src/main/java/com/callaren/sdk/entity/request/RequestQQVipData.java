/*
 * Requests a QQ VIP gift for the current role. The server, role and user values and the gift
 * callback URL are read from DataCacheHandler when the params are built, not when the object is
 * constructed.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.MrRequestMap;

public class RequestQQVipData extends RequestData {

    public RequestQQVipData(Context context) {
        super(context);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkplatform.example/gift/?ct=QQVip";
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        // Both entities must be cached before the params are built; if either is null, the first
        // getter called on it throws NullPointerException.
        MrRoleEntity roleEntity = DataCacheHandler.getRoleEntity();
        MrInitEntity initEntity = DataCacheHandler.getInitEntity();

        MrRequestMap requestParams = super.buildRequestParams();
        requestParams.put("serverid", roleEntity.getServerId());
        requestParams.put("roleid", roleEntity.getRoleid());
        requestParams.put("rolename", roleEntity.getRoleName());
        requestParams.put("rolelevel", roleEntity.getRoleLevel());
        requestParams.put("notifyurl", initEntity.getGiftNotifyUrl());
        requestParams.put("userid", DataCacheHandler.getUserId());

        return requestParams;
    }
}
