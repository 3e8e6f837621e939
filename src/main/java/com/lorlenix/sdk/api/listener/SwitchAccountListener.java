/*
 * Single-method callback with no arguments, called through onLogout by its users.
 */
package com.lorlenix.sdk.api.listener;

public interface SwitchAccountListener {
    void onLogout();
}
