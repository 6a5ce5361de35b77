/*
 * Reports a game role. The role entity given at construction is read field by field when the
 * parameters are built, and the result goes to the role endpoint.
 */
package com.callaren.sdk.entity.request;

import android.content.Context;

import com.callaren.sdk.entity.MrRoleEntity;
import com.callaren.sdk.utils.MrRequestMap;

public class RequestRoleData extends RequestData {

    private MrRoleEntity mrRoleEntity;

    public RequestRoleData(Context mCtx, MrRoleEntity roleEntity) {
        super(mCtx);
        this.mrRoleEntity = roleEntity;
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/role/?ct=role";
    }

    @Override
    public MrRequestMap buildRequestParams() {
        // The getters are called at build time, so edits made to the entity after construction are
        // included. A null entity throws NullPointerException here, not in the constructor.
        MrRequestMap requestMap = super.buildRequestParams();
        requestMap.put("roleid",mrRoleEntity.getRoleid());
        requestMap.put("role_name",mrRoleEntity.getRoleName());
        requestMap.put("role_level",mrRoleEntity.getRoleLevel());
        requestMap.put("serverid",mrRoleEntity.getServerId());
        requestMap.put("vip_level",mrRoleEntity.getVipLevel());
        requestMap.put("type",mrRoleEntity.getType());
        requestMap.put("userid",mrRoleEntity.getUserid());
        return requestMap;
    }
}
