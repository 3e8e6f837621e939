// Stand-in for VK VKAuthCallback (com.vk.api.sdk.auth.VKAuthCallback).
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
