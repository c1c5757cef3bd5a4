package app.auth;

import cn.dradaria.neostore.model.AccountManager;

/**
 * The auth server the app is set to (1 = development, 2 = test, otherwise formal) and what the
 * pages of the session read from it.
 */
public class AuthManager {
    private static int mode = 0;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static String getUserAgreementUrl() {
        String env = mode == 1 ? "dev." : mode == 2 ? "test." : "";
        return "https://" + env + "auth.app.example/user_agreement.html";
    }

    /** The auth token of the signed-in session, "" when signed out. */
    public static String getAuthTokenId() {
        return AccountManager.getInstance().getAuthTokenId();
    }
}
