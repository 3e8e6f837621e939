/*
 * App-scoped login body that holds the fields of every login style at once: an oauth block,
 * username and password, mobile with dial code and SMS code, a bare token, and a nested user.
 * Callers set only the fields of the chosen style, and the rest stay null. Because it extends
 * ReqAppBody, its user block is declared here.
 */
package com.lorlenix.sdk.net.req.ReqLogin;

import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyUser;

public class ReqLoginBody extends ReqAppBody {
    private ReqLoginOauth oauth;
    private String username, password, dial_code, mobile, sms_code, token;
    private ReqBodyUser user;

    public void setOauth(ReqLoginOauth oauth) { this.oauth = oauth; }
    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
    public void setDial_code(String dial_code) { this.dial_code = dial_code; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setSms_code(String sms_code) { this.sms_code = sms_code; }
    public void setToken(String token) { this.token = token; }
    public void setUser(ReqBodyUser user) { this.user = user; }
}
