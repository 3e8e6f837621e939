/*
 * Holds the fields of a create-order request: role, server, the caller's order id, item, amounts
 * and two free-form extras. It is a plain mutable bean with one getter and setter per field and no
 * checks, so null or empty values reach whoever reads it unchanged.
 */
package com.lorlenix.sdk.net.req.ReqCreateOrder;

public class ReqCreateOrder {

    private String role_id;//角色ID

    private String role_name;//角色名称

    private String role_level;//角色等级

    private String server;//CP服务器/区服介入区服code

    private String cp_order_id;//CP订单号

    private String item_id;//商品ID

    private String item;//商品名称

    /**
     * Kept as text with no numeric parsing here, so whoever sets it fixes the amount's format.
     */
    private String amount;//金额

    /**
     * Independent of amount, since nothing in this class adds or compares the two.
     */
    private String other_amount;//其他金额

    private String pay_config;//额外配置

    /**
     * Stored and returned exactly as given, like every other field here.
     */
    private String cp_extra_info;

    public String getAmount() {
        return amount;
    }

    public String getCp_extra_info() {
        return cp_extra_info;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getItem() {
        return item;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getOther_amount() {
        return other_amount;
    }

    public String getPay_config() {
        return pay_config;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer() {
        return server;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCp_extra_info(String cp_extra_info) {
        this.cp_extra_info = cp_extra_info;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setOther_amount(String other_amount) {
        this.other_amount = other_amount;
    }

    public void setPay_config(String pay_config) {
        this.pay_config = pay_config;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer(String server) {
        this.server = server;
    }
}
