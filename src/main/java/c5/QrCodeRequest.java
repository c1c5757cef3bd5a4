/*
 * Request for the WeChat QR-code signature; it passes its path to OpenSdkRequest.
 */
package c5;

import opensdk.OpenSdkRequest;

/** Asks the sign-in backend to sign a WeChat QR-code sign-in (nonce_str, timestamp, signature). */
public class QrCodeRequest extends OpenSdkRequest {
    public QrCodeRequest() {
        super("/wx/qrcode/signature");
    }
}
