/*
 * Order that the game passes to pay. AbstractSDK.pay copies the area, product, role, gameOrderNo,
 * amount and extension into the JSON the channel receives. The fields that have only setters, such
 * as the ids, vipGrade, description, timestamp and sign, are not part of that JSON.
 */
package com.dorratia.cdk;

public class PayOrder {
    private String openId, snOpenId, areaId, areaName, roleId, roleName, productId, productName, productDescribe,
            gameOrderNo, extension, sign;
    /**
     * amount is an int that pay puts into the JSON as it is. timestamp is an int here, while
     * LoginParams holds its timestamp as a long.
     */
    private int roleLevel, vipGrade, amount, timestamp;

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
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDescribe(String productDescribe) { this.productDescribe = productDescribe; }
    public String getGameOrderNo() { return gameOrderNo; }
    /**
     * pay sends this value under the JSON key issueOrderNo.
     */
    public void setGameOrderNo(String gameOrderNo) { this.gameOrderNo = gameOrderNo; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
    public void setSign(String sign) { this.sign = sign; }
}
