package core;

import android.util.Log;

/**
 * The app's one logger. Messages with arguments are formatted with String.format; a message
 * without arguments is logged as it is.
 */
public final class Logger {
    private static final String TAG = "NeoStore";

    public static boolean enabled = true;

    private Logger() {
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void v(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        if (enabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String tag, String message, Object... args) {
        if (enabled) {
            Log.d(tag, format(message, args));
        }
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void warn(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void print(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** The throwable's stack trace as text. */
    public static String getThrowable(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /**
     * Writes a crash report (stack trace and cause chain) to the error log.
     */
    public static void writeCrashLog(String crash) {
        Log.e(TAG + "-crash", String.valueOf(crash));
    }
}
