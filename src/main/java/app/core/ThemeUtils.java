/*
 * Reads night mode from a context's configuration and sets a view's forced-dark flag where the
 * platform has it.
 */
package app.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

/**
 * Dark mode: whether the system is in it, and which views the system may darken.
 */
public class ThemeUtils {
    /**
     * Masking keeps only the night bits, so night-no and night-undefined both give false whatever
     * the other mode bits hold.
     */
    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Lets (or stops) the system's forced dark mode recolour this view. */
    public static void applyTheme(View view, boolean forceDarkAllowed) {
        // setForceDarkAllowed exists from Android 10 (Q); on older versions, and for a null view,
        // nothing happens.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setForceDarkAllowed(forceDarkAllowed);
        }
    }
}
