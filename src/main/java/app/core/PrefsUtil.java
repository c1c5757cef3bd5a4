/*
 * Reads and writes single values in one private preferences file, looking the file up again on
 * each call through the given context or the application's, so no handle is kept. Writes use
 * apply, which updates memory at once and saves to disk in the background: a read right after a
 * put sees the new value, but a crash before the save can lose it.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dradaria.neostore.AppContext;

/**
 * The app's own preferences, one file; the forms without a context use the application's.
 */
public class PrefsUtil {
    /**
     * Every overload uses this name, so a value written with a context and one written without it
     * are the same entry.
     */
    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getString(AppContext.getContext(), key, defValue);
    }

    public static void putString(String key, String value) {
        putString(AppContext.getContext(), key, value);
    }

    public static int getInt(String key, int defValue) {
        return prefs(AppContext.getContext()).getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs(AppContext.getContext()).edit().putInt(key, value).apply();
    }
}
