/*
 * Holds one ResultInitSkinLoginConfig for each login option a skin can show: guest, register,
 * mobile, Facebook, Google, Huawei, vk and line. It has no logic, and each getter returns the
 * reference last passed to the matching setter, unchanged and unchecked.
 */
package com.lorlenix.sdk.net.result.ResultInit.ResultInitConfigAdaptionSkin;

/**
 * Every field starts null, so callers must handle a null config for any option that was never set.
 */
public class ResultInitSkinLogin {

    /**
     * 游客登陆
     */
    private ResultInitSkinLoginConfig guest;
    /**
     * 注册按钮
     */
    private ResultInitSkinLoginConfig register;
    /**
     * Mobile登陆
     */
    private ResultInitSkinLoginConfig mobile;
    /**
     * Facebook 登陆
     */
    private ResultInitSkinLoginConfig facebook;
    /**
     * Google 登陆
     */
    private ResultInitSkinLoginConfig google;
    /**
     * Huawei 登陆
     */
    private ResultInitSkinLoginConfig huawei;
    /**
     * vk
     */
    private ResultInitSkinLoginConfig vk;
    /**
     * line
     */
    private ResultInitSkinLoginConfig line;

    /**
     * Returns null until setGuest is called, and each getter below works the same way.
     */
    public ResultInitSkinLoginConfig getGuest() {
        return guest;
    }

    public ResultInitSkinLoginConfig getRegister() {
        return register;
    }

    public ResultInitSkinLoginConfig getMobile() {
        return mobile;
    }

    public ResultInitSkinLoginConfig getFacebook() {
        return facebook;
    }

    public ResultInitSkinLoginConfig getGoogle() {
        return google;
    }

    public ResultInitSkinLoginConfig getHuawei() {
        return huawei;
    }

    public ResultInitSkinLoginConfig getVk() {
        return vk;
    }

    public ResultInitSkinLoginConfig getLine() {
        return line;
    }

    /**
     * Accepts null, which puts the option back to unset, and does no validation. Each setter below
     * works the same way.
     */
    public void setGuest(ResultInitSkinLoginConfig guest) {
        this.guest = guest;
    }

    public void setRegister(ResultInitSkinLoginConfig register) {
        this.register = register;
    }

    public void setMobile(ResultInitSkinLoginConfig mobile) {
        this.mobile = mobile;
    }

    public void setFacebook(ResultInitSkinLoginConfig facebook) {
        this.facebook = facebook;
    }

    public void setGoogle(ResultInitSkinLoginConfig google) {
        this.google = google;
    }

    public void setHuawei(ResultInitSkinLoginConfig huawei) {
        this.huawei = huawei;
    }

    public void setVk(ResultInitSkinLoginConfig vk) {
        this.vk = vk;
    }

    /**
     * Stores the reference itself, so later changes made through that object show up through
     * getLine.
     */
    public void setLine(ResultInitSkinLoginConfig line) {
        this.line = line;
    }
}
