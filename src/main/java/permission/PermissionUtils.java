/*
 * Static helpers: init keeps the application context, and the other methods take a context to
 * check or record the phone-state permission.
 */
package permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import app.core.PrefsUtil;

/**
 * Runtime permission checks, and a note of which ones the app has already asked for.
 */
public class PermissionUtils {
    private static Context appContext;

    /** Keeps the application context for the checks made later. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static String getPhonePermission() {
        return Manifest.permission.READ_PHONE_STATE;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Context.checkSelfPermission needs API 23 or later, and only PERMISSION_GRANTED counts as
        // granted.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhonePermission(Context context) {
        return isPermissionGranted(context, getPhonePermission());
    }

    /** Records that the phone permission was asked for once. */
    public static void markPermissionRequested(Context context) {
        // Stores true under "phone_permission_requested" through PrefsUtil, so calling it again
        // writes the same value.
        PrefsUtil.putBoolean(context, "phone_permission_requested", true);
    }
}
