/*
 * Reads the current configuration of the application's resources on every call, so both answers
 * follow rotation and resizing with nothing cached.
 */
package app.core;

import android.content.res.Configuration;

import cn.dradaria.neostore.AppContext;

/**
 * The device's form and orientation, from the application's configuration.
 */
public class DeviceUtils {
    /**
     * Any orientation other than landscape, undefined included, gives false.
     */
    public static boolean isLandscape() {
        return AppContext.getAppResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A screen whose shorter side is at least 600dp. */
    public static boolean isTablet() {
        return AppContext.getAppResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
