/*
 * User-scoped body carrying the old and new password as strings. It only holds the values and
 * checks neither of them.
 */
package com.lorlenix.sdk.net.req.ReqChangePwd;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqChangePwdBody extends ReqUserBody {
    private String old_password, new_password;

    public void setOld_password(String old_password) { this.old_password = old_password; }
    public void setNew_password(String new_password) { this.new_password = new_password; }
}
