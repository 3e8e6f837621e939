/*
 * User record returned by both login and password reset; every value, including created and the
 * two bind markers, arrives as a string.
 */
package com.lorlenix.sdk.net.result.ResultLogin;

public class ResultLoginUser {
    private String id, token, name, password, created, mobile_bind, fb_bind;

    public String getId() { return id; }
    public String getToken() { return token; }
    public String getName() { return name; }
    public String getPassword() { return password; }
    public String getCreated() { return created; }
    public String getMobile_bind() { return mobile_bind; }
    public String getFb_bind() { return fb_bind; }
}
