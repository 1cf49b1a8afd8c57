package com.velvavan.VelvaVan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/**
 * What the phone does around the app in the tests: free space, starting the activities the app
 * asks for, and letting the UI thread run while the app's worker threads finish.
 */
class Host {
    static void freeSpaceMB(int mb) {
        ShadowStatFs.registerStats("/", mb * 256, mb * 256, mb * 256);
    }

    /** Runs the UI thread until cond holds; fails after 20 s. */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that from starts, and starts it as the phone would. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The launcher's start: Splash installs the data and opens Home. */
    static HomeActivity launch() {
        freeSpaceMB(1000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return follow(splash, HomeActivity.class);
    }
}
