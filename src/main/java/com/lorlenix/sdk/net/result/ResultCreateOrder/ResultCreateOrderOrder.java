/*
 * A created order: its id, price and currency as strings, plus the list of offered pay methods.
 * The order and each pay method are Serializable, so the whole object graph can be
 * Java-serialized.
 */
package com.lorlenix.sdk.net.result.ResultCreateOrder;

import java.io.Serializable;
import java.util.List;

public class ResultCreateOrderOrder implements Serializable {
    private String id, price, currency;
    private List<ResultCreateOrderPaymentMethod> pay_method;

    public String getId() { return id; }
    public String getPrice() { return price; }
    public String getCurrency() { return currency; }
    public List<ResultCreateOrderPaymentMethod> getPay_method() { return pay_method; }
}
