/*
 * Holds one user's login record (uid, account, password, token, login type, phone and a timestamp)
 * and carries it between Android components as a Parcelable. Objects come either from the public
 * constructor or from the Android framework through CREATOR, which calls the protected Parcel
 * constructor. writeToParcel and that constructor must stay in step, writing and reading the same
 * seven values in the same order. Every field can still be changed through its setter after
 * construction.
 */
package com.lorlenix.sdk.api.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户登录信息
 *
 */
public class UserInfo implements Parcelable {

    /**
     * 用户ID
     */
    private String uid;
    /**
     * 用户账号
     */
    private String account;
    /**
     * 用户登录密码
     */
    private String pwd;
    /**
     * 用户授权token值
     */
    private String token;
    /**
     * 登录方式
     */
    private String loginType;
    /**
     * 手机号码
     */
    private String phone;
    /**
     * 登录时间戳
     */
    private long timestamp;

    /**
     * The accountName argument is stored in the account field; no argument is checked, so any of
     * them may be null.
     */
    public UserInfo(String uid, String accountName, String pwd, String token, String loginType, String phone, long timestamp) {
        this.uid = uid;
        this.account = accountName;
        this.pwd = pwd;
        this.token = token;
        this.loginType = loginType;
        this.phone = phone;
        this.timestamp = timestamp;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPwd() {
        return pwd;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The text labels the type as AccountInfo and the token as sCurrentToken, so logs show
        // those names rather than the field names.
        return "AccountInfo{" +
                "uid='" + uid + '\'' +
                ", account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", sCurrentToken='" + token + '\'' +
                ", loginType='" + loginType + '\'' +
                ", phone='" + phone + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and a long are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores values without names, so this order (six strings, then the long) is the
        // format itself. The Parcel constructor reads them back by position, and a null string
        // comes back as null.
        dest.writeString(this.uid);
        dest.writeString(this.account);
        dest.writeString(this.pwd);
        dest.writeString(this.token);
        dest.writeString(this.loginType);
        dest.writeString(this.phone);
        dest.writeLong(this.timestamp);
    }

    protected UserInfo(Parcel in) {
        this.uid = in.readString();
        this.account = in.readString();
        this.pwd = in.readString();
        this.token = in.readString();
        this.loginType = in.readString();
        this.phone = in.readString();
        this.timestamp = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild UserInfo objects from a Parcel; newArray returns an array of
     * the given size with every slot null.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
