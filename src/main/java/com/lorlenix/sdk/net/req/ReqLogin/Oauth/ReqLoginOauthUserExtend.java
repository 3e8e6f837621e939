/*
 * Empty extension object with no fields, nested in ReqLoginOauthUser as extend.
 */
package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

public class ReqLoginOauthUserExtend {
}
