/*
 * App-scoped register body carrying a username and password; being app-scoped, it has no user
 * block.
 */
package com.lorlenix.sdk.net.req.ReqRegister;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqAppBody;

public class ReqRegisterBody extends ReqAppBody {
    private String username, password;

    public void setUsername(String username) { this.username = username; }
    public void setPassword(String password) { this.password = password; }
}
