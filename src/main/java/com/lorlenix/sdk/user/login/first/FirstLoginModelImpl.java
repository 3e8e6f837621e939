/*
 * Empty implementation of FirstLoginModel, with no state or methods.
 */
package com.lorlenix.sdk.user.login.first;

public class FirstLoginModelImpl implements FirstLoginModel {
}
