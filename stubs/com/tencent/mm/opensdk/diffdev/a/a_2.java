/*
 * Stand-in for the WeChat OpenSDK's QR-code sign-in (DiffDev OAuth), under the obfuscated name the
 * code calls. WeChat's QR service is not rebuilt: auth starts nothing and gives false.
 */
package com.tencent.mm.opensdk.diffdev.a;

import com.tencent.mm.opensdk.diffdev.OAuthListener;

public class a_2 {
    public boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener) {
        return false;
    }
}
