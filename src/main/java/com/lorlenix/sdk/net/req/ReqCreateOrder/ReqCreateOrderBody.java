/*
 * User-scoped body nesting a ReqCreateOrder under order beside the inherited user and timestamp.
 */
package com.lorlenix.sdk.net.req.ReqCreateOrder;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqUserBody;

public class ReqCreateOrderBody extends ReqUserBody {
    private ReqCreateOrder order;

    public void setOrder(ReqCreateOrder order) { this.order = order; }
}
