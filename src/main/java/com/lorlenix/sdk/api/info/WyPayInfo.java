/*
 * Carries the order and role data needed to open the top-up page, and passes it between Android
 * components as a Parcelable. Callers fill it field by field through the no-argument constructor
 * and the setters, and Android rebuilds it through CREATOR and the protected Parcel constructor.
 * Every value, including the order amount, is kept as a String. Only item starts with a value,
 * read from the string resource wy_default_item.
 */
package com.lorlenix.sdk.api.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorlenix.sdk.utils.AppHelper;

/**
 * 打开充值页的必需数据类
 */
public class WyPayInfo  implements Parcelable {
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Field initializers run in every constructor before its body, so this resource lookup also
     * runs when an object is rebuilt from a Parcel; the parceled value then replaces it.
     * setItem(null) clears the default.
     */
    private String item = AppHelper.getString(AppHelper.getResourceId("wy_default_item", "string"));
    private String itemId;
    private String orderAmount;
    private String cpBillNo;   //游戏商号(商订单)
    private String extraInfo;  //透传信息,通知cp
    public WyPayInfo() {}
    public String getItem() {
        return item;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }


    public void setItem(String item) {
        this.item = item;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    // 打包
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the declaration order: it starts with orderAmount, item, itemId,
        // roleName and cpBillNo, and ends with roleId. The Parcel constructor reads the eleven
        // strings back by position in exactly this order. A new field must go at the same position
        // on both sides, or every value after it shifts into the wrong field.
        dest.writeString(this.orderAmount);    //商品费用
        dest.writeString(this.item);           //商品描述
        dest.writeString(this.itemId);         //商品ID
        dest.writeString(this.roleName);       //角色名称
        dest.writeString(this.cpBillNo);        //游戏商号(商订单)
        dest.writeString(this.uid);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.extraInfo);
        dest.writeString(this.roleLevel);
        dest.writeString(this.roleId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 解包
    protected WyPayInfo(Parcel in) {
        // Mirrors writeToParcel position by position; for example, the fifth string read is
        // cpBillNo because cpBillNo is the fifth one written.
        this.orderAmount = in.readString();
        this.item = in.readString();
        this.itemId = in.readString();
        this.roleName = in.readString();
        this.cpBillNo = in.readString();
        this.uid = in.readString();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.extraInfo = in.readString();
        this.roleLevel = in.readString();
        this.roleId = in.readString();
    }

    /**
     * Android uses CREATOR to recreate WyPayInfo from a Parcel; newArray gives an array of nulls
     * of the requested size.
     */
    public static final Creator<WyPayInfo> CREATOR = new Creator<WyPayInfo>() {
        @Override
        public WyPayInfo createFromParcel(Parcel source) {
            return new WyPayInfo(source);
        }

        @Override
        public WyPayInfo[] newArray(int size) {
            return new WyPayInfo[size];
        }
    };
}
