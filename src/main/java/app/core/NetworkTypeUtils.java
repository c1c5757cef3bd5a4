/*
 * Compares a legacy ConnectivityManager type constant with the Wi-Fi and mobile values; every
 * other type, such as Ethernet, gives false for both.
 */
package app.core;

import android.net.ConnectivityManager;

/**
 * Sorts ConnectivityManager network types.
 */
public class NetworkTypeUtils {
    public static boolean isWifi(int type) {
        return type == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(int type) {
        return type == ConnectivityManager.TYPE_MOBILE;
    }
}
