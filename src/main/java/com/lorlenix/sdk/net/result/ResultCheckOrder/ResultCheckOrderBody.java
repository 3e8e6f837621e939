/*
 * Order check reply: a nested Order holds the order id and pay status as strings. getOrder returns
 * null when the reply had no order object.
 */
package com.lorlenix.sdk.net.result.ResultCheckOrder;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

public class ResultCheckOrderBody extends ResultPublicBody {
    private Order order;

    public Order getOrder() { return order; }

    public static class Order {
        private String id, pay_status;

        public String getId() { return id; }
        public String getPay_status() { return pay_status; }
    }
}
