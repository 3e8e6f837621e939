package com.lorlenix.sdk.user.login.first;

/**
 * Model of the first login page; the presenter keeps none of it.
 */
public interface FirstLoginModel {
}
