/*
 * User-scoped body carrying real-name data, a real_id string and a real_name string, beside user
 * and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqRealName;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqRealNameBody extends ReqUserBody {
    private String real_id, real_name;

    public void setReal_id(String real_id) { this.real_id = real_id; }
    public void setReal_name(String real_name) { this.real_name = real_name; }
}
