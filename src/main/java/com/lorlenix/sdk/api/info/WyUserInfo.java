/*
 * Plain holder for a platform login result: uid and token, plus optional action, Facebook binding
 * and phone binding values, all kept as Strings. Unlike UserInfo it does not implement Parcelable,
 * so it cannot be put into a Bundle or Intent as a Parcelable.
 */
package com.lorlenix.sdk.api.info;

/**
 * 用户登录信息
 *
 */
public class WyUserInfo {

    private String uid;
    /**
     * 用户授权token值
     */
    private String token;
    /**
     * 平台执行动作
     */
    private String action;
    private String fb_bind;//Facebook是否绑定账号
    private String fb_uid;
    private String fb_token;
    private String mobile_bind;//是否绑定手机

    /**
     * Sets only uid and token; action, the Facebook fields and mobile_bind stay null until their
     * setters run.
     */
    public WyUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /**
     * fb_bind and mobile_bind are strings, so callers compare their text rather than a boolean.
     */
    public WyUserInfo(String uid, String token,String action, String fb_bind, String fb_uid,String fb_token,String mobile_bind){
        this.uid = uid;
        this.token = token;
        this.action = action;
        this.fb_bind = fb_bind;
        this.fb_uid = fb_uid;
        this.fb_token = fb_token;
        this.mobile_bind = mobile_bind;
    }

    public String getAction() {
        return action;
    }

    public String getFb_bind() {
        return fb_bind;
    }

    public String getFb_token() {
        return fb_token;
    }

    public String getFb_uid() {
        return fb_uid;
    }

    public String getMobile_bind() {
        return mobile_bind;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setFb_bind(String fb_bind) {
        this.fb_bind = fb_bind;
    }

    public void setFb_token(String fb_token) {
        this.fb_token = fb_token;
    }

    public void setFb_uid(String fb_uid) {
        this.fb_uid = fb_uid;
    }

    public void setMobile_bind(String mobile_bind) {
        this.mobile_bind = mobile_bind;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Labels the output LoginInfo and shows only uid and token, the token under the name
        // sCurrentToken; action and the binding fields are left out.
        return "LoginInfo{" +
                "uid='" + uid + '\'' +
                ", sCurrentToken='" + token + '\'' +
                '}';
    }
}
