/*
 * User-scoped body nesting one ReqSendRoleInfo under role beside user and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqSendRoleInfo;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqSendRoleInfoBody extends ReqUserBody {
    private ReqSendRoleInfo role;

    public void setRole(ReqSendRoleInfo role) { this.role = role; }
}
