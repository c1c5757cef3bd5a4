/* Stand-in for the QQ mini-game SDK's logger (QMLog): hands on to android.util.Log. */
package com.tencent.qqmini.sdk.launcher.log;

import android.util.Log;

public class QMLog {
    public static boolean isColorLevel() {
        return true;
    }

    public static boolean isDebugEnabled() {
        return true;
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable t) {
        Log.d(tag, String.valueOf(message), t);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message, Throwable t) {
        Log.i(tag, String.valueOf(message), t);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable t) {
        Log.w(tag, String.valueOf(message), t);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
