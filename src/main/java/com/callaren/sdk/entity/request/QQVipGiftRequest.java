/*
 * Builds the gift request from cached session state instead of constructor arguments. The role
 * fields come from the cached role entity, the notify URL from the cached init entity, and the
 * user id also from DataCacheHandler. All of them are fetched when the parameters are built.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrInitEntity;
import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.handler.DataCacheHandler;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * QQ会员礼包
 */
public class QQVipGiftRequest extends RequestData{
    public QQVipGiftRequest(Context context) {
        super(context);
    }

    @Override
    protected MrRequestMap buildRequestParams() {
        // Both cached entities must be set before this runs. A null from either getter makes the
        // calls below throw NullPointerException.
        MrRoleEntity roleEntity = DataCacheHandler.getRoleEntity();
        MrInitEntity initEntity = DataCacheHandler.getInitEntity();
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("serverid", roleEntity.getServerId());
        requestMap.put("roleid", roleEntity.getRoleid());
        requestMap.put("rolename", roleEntity.getRoleName());
        requestMap.put("rolelevel", roleEntity.getRoleLevel());
        requestMap.put("notifyurl", initEntity.getGiftNotifyUrl());
        requestMap.put("userid", DataCacheHandler.getUserId());

        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/gift/?ct=QQVip";
    }
}
