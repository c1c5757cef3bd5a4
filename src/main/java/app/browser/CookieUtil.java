/*
 * Builds a cookie header value from AccountManager's session tokens, optionally percent-encoding
 * each value.
 */
package app.browser;

import android.net.Uri;

import cn.dradaria.neostore.model.AccountManager;

/**
 * The signed-in store session as browser cookies ("name=value; name=value"), for pages that share
 * the store's login. Empty while no one is signed in.
 */
public class CookieUtil {
    public static String getCookieString(boolean encoded, boolean withAuthToken) {
        AccountManager account = AccountManager.getInstance();
        // An unverified account yields "", so no token cookie is ever sent for it.
        if (!account.isVerified()) {
            return "";
        }
        // Uri.encode escapes characters such as ';' and '=' so a value cannot break the "; "
        // separators. With withAuthToken the result is "token_id=a; auth_token_id=b".
        String cookies = "token_id=" + value(account.getTokenId(), encoded);
        if (withAuthToken) {
            cookies += "; auth_token_id=" + value(account.getAuthTokenId(), encoded);
        }
        return cookies;
    }

    private static String value(String value, boolean encoded) {
        return encoded ? Uri.encode(value) : value;
    }
}
