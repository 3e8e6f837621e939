// Stand-in for VK VKTokenExpiredHandler (com.vk.api.sdk.VKTokenExpiredHandler).
package com.vk.api.sdk;

public interface VKTokenExpiredHandler {
    void onTokenExpired();
}
