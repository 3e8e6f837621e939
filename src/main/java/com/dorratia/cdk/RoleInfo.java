/*
 * Role snapshot that the game passes to report and gameEventReport. Getters cover only the area,
 * role id, name and level, which are the fields pay-style code can read back. The other fields can
 * only be set, and they appear only in toString.
 */
package com.dorratia.cdk;

import java.util.Date;

public class RoleInfo {
    private String openId, snOpenId, areaId, areaName, roleId, roleName;
    private int roleLevel, vipGrade, moneyNum, rolePower;
    /**
     * Any Date the game supplies is kept as given; toString prints it with Date's own format, or
     * "null" if unset.
     */
    private Date createTime;

    public void setOpenId(String openId) { this.openId = openId; }
    public void setSnOpenId(String snOpenId) { this.snOpenId = snOpenId; }
    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setVipGrade(int vipGrade) { this.vipGrade = vipGrade; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public void setRolePower(int rolePower) { this.rolePower = rolePower; }
    public void setCreateTime(Date createTime) { this.createTime = createTime; }

    @Override
    public String toString() {
        // Every field is printed, including the set-only ones and both ids, so this string is the
        // full role as the game set it.
        return "RoleInfo{openId=" + openId + ", snOpenId=" + snOpenId + ", areaId=" + areaId + ", areaName=" + areaName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vipGrade=" + vipGrade
                + ", moneyNum=" + moneyNum + ", rolePower=" + rolePower + ", createTime=" + createTime + "}";
    }
}
