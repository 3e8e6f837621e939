/*
 * Third-party user block: an id, a token and an extend object, all fixed by the constructor.
 */
package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

public class ReqLoginOauthUser {
    private String id, token;
    private ReqLoginOauthUserExtend extend;

    public ReqLoginOauthUser(String id, String token, ReqLoginOauthUserExtend extend) {
        this.id = id;
        this.token = token;
        this.extend = extend;
    }
}
