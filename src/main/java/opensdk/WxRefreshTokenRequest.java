/*
 * Builds the refresh path from an openid, escaped with Uri.encode so that it stays a single query
 * value.
 */
package opensdk;

import android.net.Uri;

/** Asks for a fresh WeChat token for a user the backend signed in. */
public class WxRefreshTokenRequest extends OpenSdkRequest {
    public WxRefreshTokenRequest(String openId) {
        super("/wx/refresh?openid=" + Uri.encode(openId));
    }
}
