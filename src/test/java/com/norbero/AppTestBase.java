package com.norbero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norbero.stubs.StubServers;

import org.junit.BeforeClass;

/**
 * Starts the stand-in servers and lets the app's worker threads reach the main looper.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void startStubs() throws Exception {
        StubServers.startAll();
    }

    /** Runs the main looper until the activity starts another one, or fails after 20 s. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started by " + activity);
    }
}
