/*
 * Holds the one tag string the analytics code logs under.
 */
package statutil;

/**
 * The log tag of the analytics SDK.
 */
public class LogTag {
    public static final String TAG = "analytics";
}
