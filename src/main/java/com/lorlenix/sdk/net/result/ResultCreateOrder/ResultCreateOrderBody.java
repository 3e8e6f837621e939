/*
 * Create-order reply carrying one ResultCreateOrderOrder; getOrder is null when the reply lacks
 * order.
 */
package com.lorlenix.sdk.net.result.ResultCreateOrder;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultCreateOrderBody extends ResultPublicBody {
    private ResultCreateOrderOrder order;

    public ResultCreateOrderOrder getOrder() { return order; }
}
