/*
 * Single-method callback with no arguments, called through onExit by its users.
 */
package com.lorlenix.sdk.api.listener;

public interface OnExitListener {
    void onExit();
}
