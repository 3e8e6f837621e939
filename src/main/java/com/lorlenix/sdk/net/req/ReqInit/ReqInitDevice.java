/*
 * Device block that adds a ReqInitExtend under extend to the inherited device id.
 */
package com.lorlenix.sdk.net.req.ReqInit;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;

public class ReqInitDevice extends ReqBodyDevice {
    private ReqInitExtend extend;

    public void setExtend(ReqInitExtend extend) { this.extend = extend; }
}
