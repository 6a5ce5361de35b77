/*
 * Reports role information: seven fields of the role entity are copied into the base parameters
 * under fixed keys for the role endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.utils.MrRequestMap;

/**
 * 描述:上报的角色信息
 */
public class RequestRoleInfoData extends RequestData {

    private MrRoleEntity roleEntity;

    public RequestRoleInfoData(Context mCtx, MrRoleEntity roleEntity) {
        super(mCtx);
        this.roleEntity = roleEntity;
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // Each getter runs when the map is built, not at construction. A null entity fails here
        // with NullPointerException.
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("roleid",roleEntity.getRoleid());
        requestMap.put("role_name",roleEntity.getRoleName());
        requestMap.put("role_level",roleEntity.getRoleLevel());
        requestMap.put("serverid",roleEntity.getServerId());
        requestMap.put("vip_level",roleEntity.getVipLevel());
        requestMap.put("type",roleEntity.getType());
        requestMap.put("userid",roleEntity.getUserid());
        return requestMap;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkserver.example/role/?ct=role";
    }
}
