/*
 * User block holding id and token strings, used by ReqUserBody and ReqLoginBody.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

public class ReqBodyUser {
    private String id, token;

    public void setId(String id) { this.id = id; }
    public void setToken(String token) { this.token = token; }
}
