/* Stand-in for the WeChat OpenSDK's QR-code sign-in listener (OAuthListener). */
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String qrcodePath, byte[] qrcodeImage);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
