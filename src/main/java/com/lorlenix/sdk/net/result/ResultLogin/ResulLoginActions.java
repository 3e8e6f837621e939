/*
 * Holds one login action entry: a type string and a force string, both unparsed.
 */
package com.lorlenix.sdk.net.result.ResultLogin;

public class ResulLoginActions {
    private String type, force;

    public String getType() { return type; }
    public String getForce() { return force; }
}
