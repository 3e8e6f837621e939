/*
 * Password-reset reply that returns the same ResultLoginUser record as login, alongside the
 * inherited status and errmsg.
 */
package com.lorlenix.sdk.net.result.ResultResetPwd;

import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUser;
import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultResetPwdBody extends ResultPublicBody {
    private ResultLoginUser user;

    public ResultLoginUser getUser() { return user; }
}
