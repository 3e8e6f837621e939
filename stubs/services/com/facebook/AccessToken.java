// Stand-in for the Facebook access token (com.facebook.AccessToken): made by the login stand-in; never expires.
package com.facebook;

import standin.Device;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /**
     * Only checks that a token is set; the real SDK also needs it unexpired.
     */
    public static boolean isCurrentAccessTokenActive() {
        return current != null;
    }

    /**
     * Hands back the same token without contacting Facebook.
     */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken t = current;
        Device.post(() -> {
            if (t != null) {
                callback.OnTokenRefreshed(t);
            } else {
                callback.OnTokenRefreshFailed(new FacebookException("No current access token"));
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
