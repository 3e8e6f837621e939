/*
 * Login result that the kit gives the game. loginSuccess sets both ids to the channel's uid, adds
 * the sign, the channel's raw JSON and the signing time, and then passes the object to the
 * callback.
 */
package com.dorratia.cdk;

public class LoginParams {
    private String openId;
    private String snOpenId;
    /**
     * Seconds, not milliseconds, because loginSuccess divides by 1000; the sign was computed with
     * this exact value.
     */
    private long timestamp;
    private String sign;
    private String snUserInfoJson;

    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getSnOpenId() { return snOpenId; }
    public void setSnOpenId(String snOpenId) { this.snOpenId = snOpenId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getSnUserInfoJson() { return snUserInfoJson; }
    public void setSnUserInfoJson(String snUserInfoJson) { this.snUserInfoJson = snUserInfoJson; }
}
