/*
 * Builds the code-exchange path, with Uri.encode turning a code such as "a&b" into "a%26b" so it
 * stays one query value.
 */
package opensdk;

import android.net.Uri;

/** Exchanges a WeChat sign-in code for the user's token. */
public class WxAuthRequest extends OpenSdkRequest {
    public WxAuthRequest(String code) {
        super("/wx/auth?code=" + Uri.encode(code));
    }
}
