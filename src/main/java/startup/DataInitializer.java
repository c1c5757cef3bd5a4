package startup;

import android.content.Context;

import app.config.LoginStateManager;
import app.core.AppConfig;

/**
 * Starts the data the app gathers after launch: the analytics SDK, behind the same switch as the
 * APM (off in debug builds and when the user turned analytics off).
 */
public class DataInitializer {
    public static void init(Context appContext) {
        if (AppConfig.isDebugMode() || LoginStateManager.getInstance().isAnalyticsDisabled()) {
            return;
        }
        // The analytics SDK (ReyunSdk) is started here once it is in the build.
    }
}
