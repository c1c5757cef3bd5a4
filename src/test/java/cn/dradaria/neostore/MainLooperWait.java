/*
 * Polls a condition for up to ten seconds, idling the main looper and sleeping 10 ms between
 * checks. Work posted to the main thread from other threads runs only when the looper is idled
 * here.
 */
package cn.dradaria.neostore;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: answers of the stand-in servers arrive there. */
public final class MainLooperWait {
    private MainLooperWait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once, without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
