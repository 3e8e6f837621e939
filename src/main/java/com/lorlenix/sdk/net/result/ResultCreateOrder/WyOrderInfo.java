/*
 * Reduced view of a pay method holding only name, logo and type, fixed by the constructor; the
 * order URL, note and flags are left out.
 */
package com.lorlenix.sdk.net.result.ResultCreateOrder;

/** One pay method handed to the game; its type goes back in continuePay. */
public class WyOrderInfo {
    private String name, logo, type;

    public WyOrderInfo(String name, String logo, String type) {
        this.name = name;
        this.logo = logo;
        this.type = type;
    }

    public String getName() { return name; }
    public String getLogo() { return logo; }
    public String getType() { return type; }
}
