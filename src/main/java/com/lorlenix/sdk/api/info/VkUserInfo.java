/*
 * Immutable pair of a VK user id and token, fixed when it is constructed.
 */
package com.lorlenix.sdk.api.info;

/**
 * VK登录信息
 */
public class VkUserInfo {
    private final String id;
    private final String token;

    public VkUserInfo(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
