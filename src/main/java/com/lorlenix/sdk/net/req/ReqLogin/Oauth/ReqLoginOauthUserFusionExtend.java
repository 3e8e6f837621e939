/*
 * Adds four player values, including a signature, to the OAuth user extension it inherits. They
 * are set only through the constructor, and this class has no accessors for them.
 */
package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

public class ReqLoginOauthUserFusionExtend extends ReqLoginOauthUserExtend {

    private String player_id;

    private String player_ts;

    private String player_level;

    private String player_ssign;// 签名

    public ReqLoginOauthUserFusionExtend(String player_id, String player_ts, String player_level, String player_ssign) {
        this.player_id = player_id;
        this.player_ts = player_ts;
        this.player_level = player_level;
        this.player_ssign = player_ssign;
    }
}
