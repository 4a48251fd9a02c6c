package com.pribelix.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evernote.android.job.JobTestSupport;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The SDK is a process-wide singleton, while Robolectric makes an application per test.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    /** Forgets the SDK instance and job manager of the previous test's application. */
    public static void reset() {
        PribeLix.instance = null;
        JobTestSupport.reset();
    }

    /**
     * Runs the main looper, its clock going along with real time, until the condition holds;
     * answers arrive there from other threads.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
