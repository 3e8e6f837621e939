/*
 * Immutable pair of a Facebook user id and token, fixed when it is constructed.
 */
package com.lorlenix.sdk.api.info;

/**
 * Facebook绑定信息
 */
public class FbUserInfo {
    private final String uid;
    private final String token;

    public FbUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
