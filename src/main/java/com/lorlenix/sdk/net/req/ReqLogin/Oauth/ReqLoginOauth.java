/*
 * OAuth login block grouping a third-party app, a third-party user and a platform string, all
 * fixed by the constructor.
 */
package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

public class ReqLoginOauth {
    private String platform;
    private ReqLoginOauthApp app;
    private ReqLoginOauthUser user;

    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String platform) {
        this.app = app;
        this.user = user;
        this.platform = platform;
    }
}
