/*
 * Called with the application context, and either skip condition returns before the analytics SDK
 * is touched at all.
 */
package startup;

import android.content.Context;

import analytics.ReyunSdk;
import app.config.ConfigManager;
import app.core.AppConfig;
import app.core.NetUtils;
import cn.dradaria.neostore.ui.start.AppStartActivity;

/**
 * Starts the analytics SDK after launch, behind the same switch as the APM (off in debug builds
 * and when the user turned analytics off): its server follows the app's environment, and a
 * session opens for the launch.
 */
public class DataInitializer {
    /** The app's key at the stat server; a placeholder like the app's other keys. */
    private static final String ANALYTICS_APP_ID = "YOUR_ANALYTICS_APP_ID";
    /**
     * Passed to init as the channel for every install.
     */
    private static final String CHANNEL = "default";

    public static void init(Context appContext) {
        if (AppConfig.isDebugMode() || ConfigManager.getInstance().isAnalyticsDisabled()) {
            return;
        }
        // Set before init: any non-formal environment reports to Test, and the formal one reports
        // to Release.
        ReyunSdk.setEnvironment(AppConfig.isNonFormalEnv() ? ReyunSdk.Environment.Test : ReyunSdk.Environment.Release);
        ReyunSdk sdk = ReyunSdk.getInstance();
        // No account yet at launch: the events start as a visitor's.
        sdk.init(appContext, ANALYTICS_APP_ID, CHANNEL, NetUtils.getVersionName(appContext), null);
        // The session is named after AppStartActivity's class name, whichever activity is showing
        // at the time.
        sdk.startSession(AppStartActivity.class.getName());
    }
}
