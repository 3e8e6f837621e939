/*
 * Mutable holder for a game role that the game fills through setters: the owning uid, server id
 * and name, role id, name and level, and an extend string. Every value, level included, is a
 * string, and a field that is never set stays null.
 */
package com.lorlenix.sdk.api.info;

/**
 * 角色信息
 */
public class WyRoleInfo {
    private String uid;
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    private String roleLev;
    private String extend;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public String toString() {
        // extend is left out and unset fields print as null. For example, uid u1, server 7/S7,
        // role r9/Hero and lev 12 give WyRoleInfo{uid=u1, server=7/S7, role=r9/Hero, lev=12}.
        return "WyRoleInfo{uid=" + uid + ", server=" + gameServerId + "/" + gameServerName
                + ", role=" + roleId + "/" + roleName + ", lev=" + roleLev + "}";
    }
}
