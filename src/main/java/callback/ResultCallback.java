/*
 * A single callback that carries a boolean outcome and an error message.
 */
package callback;

/**
 * The answer of an asynchronous check: its result, and an error message when it failed.
 */
public interface ResultCallback {
    void onResult(boolean result, String errMsg);
}
