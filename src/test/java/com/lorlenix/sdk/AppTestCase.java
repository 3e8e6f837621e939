/*
 * Base class for the Robolectric app tests. Before each test it points HttpClient at a local
 * Backend that is started by the first test and kept in a static field. It also sets AppHelper's
 * application context, grants storage permission and resets the rapid-tap guard. waitFor lets
 * tests wait for work finished on other threads by draining the main looper, advancing its clock
 * and sleeping in turns.
 */
package com.lorlenix.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.lorlenix.sdk.utils.AppHelper;
import com.lorlenix.sdk.utils.HttpClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app tests: the backend stand-in on a free loopback port, the app context, and a wait that runs the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the OS pick a free port. Later tests reuse the same backend, so a test must
        // read its log from a size recorded at the test's start.
        if (backend == null) backend = Backend.start(0);
        HttpClient.setBaseUrl(backend.baseUrl());
        AppHelper.setAppContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the clock starts again with each test, the rapid-tap guard's last tap would not
        ReflectionHelpers.setStaticField(AppHelper.class, "lastClickTime", 0L);
    }

    /** Runs the main looper until the condition holds (backend replies arrive from other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds of wall-clock time and fails with the given description.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs every task already due before checking, so a condition that already holds
            // passes without delay.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Advances the looper clock by 50 ms so delayed posts fire, then sleeps 20 ms of real
            // time so other threads, such as those handling backend replies, can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
