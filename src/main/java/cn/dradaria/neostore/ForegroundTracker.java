/*
 * Keeps the foreground flag and the top screen's name in static fields without locking, updated by
 * the screens' lifecycle calls or by the direct setters.
 */
package cn.dradaria.neostore;

import android.content.Context;

/**
 * Whether the app is in the foreground and which screen is on top, as the screens report it.
 */
public class ForegroundTracker {
    private static Context appContext;
    private static boolean foreground;
    private static String currentActivity;

    public static void register(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static void setCurrentActivity(String name) {
        currentActivity = name;
    }

    public static void onActivityResumed(String name) {
        foreground = true;
        currentActivity = name;
    }

    public static void onActivityPaused(String name) {
        // Only a pause of the screen last resumed clears the flag, so a pause arriving after
        // another screen has resumed leaves foreground true. name must be non-null, because equals
        // is called on it.
        if (name.equals(currentActivity)) {
            foreground = false;
        }
    }
}
