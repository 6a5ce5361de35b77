/*
 * Mutable record of a game role as the game reports it. The ids, name, level, server, VIP level,
 * report type and user id are all held as strings. In this code, DataCacheHandler keeps the
 * current role and drops it on logout.
 */
package com.callaren.sdk.entity;

/**
 * 角色信息：游戏上报的角色数据.
 */
public class MrRoleEntity implements Cloneable {
    private String roleid;      // 角色id
    private String roleName;    // 角色名
    private String roleLevel;   // 角色等级
    private String serverId;    // 服务器id
    private String vipLevel;    // vip 等级
    private String type;        // 上报类型："create" 或 "login"
    private String userid;      // 用户id

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 浅拷贝（所有字段都是 String）
     */
    @Override
    public MrRoleEntity clone() {
        try {
            // super.clone copies the field references. Setting a field on the copy swaps only the
            // copy's reference, so the original keeps its values.
            return (MrRoleEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // 实现了 Cloneable，不会发生
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Unset fields print as the word null, e.g. vipLevel='null'.
        return "MrRoleEntity{" +
                "roleid='" + roleid + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", type='" + type + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }
}
