package core;

/**
 * Runs the work deferred to the first idle moment after the launch screen. Nothing in the app
 * defers work there yet.
 */
public class IdleTaskRunner {
    public static void runPending() {
    }
}
