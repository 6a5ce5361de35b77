// Stand-in for the host fusion framework's role entity (com.oblelio.fusionsdk.entity.GameRoleInfo),
// which is not part of this project.
package com.oblelio.fusionsdk.entity;

/**
 * The game's role as reported to the adapter. dataType says what happened: 1 role created,
 * 3 role logged in (other values are other events the adapter ignores).
 */
public class GameRoleInfo {

    private int dataType;
    private String serverID;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vipLevel;

    public GameRoleInfo(int dataType, String serverID, String roleID, String roleName, String roleLevel, String vipLevel) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
    }

    public int getDataType() {
        return dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

}
