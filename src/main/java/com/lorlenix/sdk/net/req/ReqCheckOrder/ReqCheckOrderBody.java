/*
 * User-scoped body wrapping one ReqCheckOrder that names the order to look up.
 */
package com.lorlenix.sdk.net.req.ReqCheckOrder;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqCheckOrderBody extends ReqUserBody {
    private ReqCheckOrder order;

    public void setOrder(ReqCheckOrder order) { this.order = order; }
}
