/*
 * Holds the chosen auth environment in a static field and builds session-related values from
 * app-wide singletons.
 */
package app.auth;

import app.core.AppConfig;
import cn.dradaria.neostore.model.AccountManager;

/**
 * The auth environment the app is set to (1 = development, 2 = test, otherwise formal) and what
 * the pages of the session read from it. The store server answers for every environment.
 */
public class AuthManager {
    /**
     * Starts at 0, which falls in the "otherwise" group. setMode stores any value without checking
     * it.
     */
    private static int mode = 0;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    /** The user agreement page, served by the store server. */
    public static String getUserAgreementUrl() {
        // AppConfig.apiBaseUrl is read on every call, so a changed base URL takes effect at once.
        return AppConfig.apiBaseUrl + "/agreement/user.html";
    }

    /** The auth token of the signed-in session, "" when signed out. */
    public static String getAuthTokenId() {
        return AccountManager.getInstance().getAuthTokenId();
    }
}
