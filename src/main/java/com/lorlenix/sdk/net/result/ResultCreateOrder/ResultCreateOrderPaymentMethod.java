/*
 * One pay method of a created order: name, logo, type, order URL, note, and the popup and
 * show-back values. Those two values are strings, not booleans, so callers have to compare their
 * text.
 */
package com.lorlenix.sdk.net.result.ResultCreateOrder;

import java.io.Serializable;

public class ResultCreateOrderPaymentMethod implements Serializable {
    private String name, logo, type, order_url, note, popup, is_show_back;

    public String getName() { return name; }
    public String getLogo() { return logo; }
    public String getType() { return type; }
    public String getOrder_url() { return order_url; }
    public String getNote() { return note; }
    public String getPopup() { return popup; }
    public String getIs_show_back() { return is_show_back; }
}
