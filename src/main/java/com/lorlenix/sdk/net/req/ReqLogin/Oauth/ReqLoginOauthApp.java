/*
 * Wrapper holding one third-party app id string, fixed at construction.
 */
package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

/** The third-party app id (Facebook app id, Google client id, Huawei/VK app id). */
public class ReqLoginOauthApp {
    private String id;

    public ReqLoginOauthApp(String id) {
        this.id = id;
    }
}
