/*
 * Checks, under Robolectric, the local helpers used before any request is sent: the configured
 * base URL, the login-form input checks and the password hashing.
 */
package com.lorlenix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlenix.sdk.base.SdkGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Before
    public void setUp() {
        // Runs before each test so that AppHelper and the configuration readers have an Android
        // context to work with.
        AppHelper.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void channelConfigReadsShippedAssetsAndSdkGlobalsInitialises() {
        // ChannelConfig and SdkGlobals must agree on the base URL, and its port matches the
        // default port that Backend.main listens on.
        assertEquals("http://127.0.0.1:18080/", ChannelConfig.getInstance().getBaseUrl());
        assertEquals("http://127.0.0.1:18080/", SdkGlobals.baseUrl);
    }

    @Test
    public void inputRulesOfTheLoginScreens() {
        assertTrue(AppHelper.isPhoneNumberValid("13812345678", "CN"));
        assertFalse(AppHelper.isPhoneNumberValid("12345", "CN"));
        // An 18-character ID ending in X passes, and a 10-character prefix of it fails.
        assertTrue(AppHelper.isIdCardValid("11010519491231002X"));
        assertFalse(AppHelper.isIdCardValid("1101051949"));
        assertTrue(AppHelper.isMatchedRegex("player_01"));
        assertFalse(AppHelper.isMatchedRegex("ab"));
        assertFalse(AppHelper.isMatchedRegex("bad name!"));
    }

    @Test
    public void encryptIsDeterministicAndNullSafe() {
        assertEquals(EncryptUtils.encrypt("secret"), EncryptUtils.encrypt("secret"));
        assertFalse(EncryptUtils.encrypt("secret").equals(EncryptUtils.encrypt("secret2")));
        // Null input gives an empty string rather than an exception.
        assertEquals("", EncryptUtils.encrypt(null));
    }
}
