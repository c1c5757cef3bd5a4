/* Stand-in for the WeChat OpenSDK's QR-code sign-in result codes (OAuthErrCode). */
package com.tencent.mm.opensdk.diffdev;

public enum OAuthErrCode {
    WechatAuth_Err_OK(0),
    WechatAuth_Err_NormalErr(-1);

    public final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }
}
