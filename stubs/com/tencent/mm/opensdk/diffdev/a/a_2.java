/*
 * Stand-in for the WeChat OpenSDK's QR-code sign-in (DiffDev OAuth), under the obfuscated name the
 * code calls. WeChat's QR service is not rebuilt: auth needs the app id and the backend's nonce,
 * timestamp and signature, then shows the listener a QR code (a PNG drawn from the nonce) and
 * waits. scanAndConfirm() stands for the user scanning that code with WeChat on a phone and
 * agreeing: the listener hears onQrcodeScanned and then onAuthFinish with a fresh one-time code.
 * stopAuth and removeListener end the wait, so the listener hears nothing more.
 */
package com.tencent.mm.opensdk.diffdev.a;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class a_2 {
    private static volatile OAuthListener waiting;

    /**
     * scope is ignored here, while the SDK sends it to WeChat's QR service.
     */
    public boolean auth(String appId, String scope, String nonceStr, String timestamp, String signature, OAuthListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(signature)) {
            return false;
        }
        int size = 21;
        Bitmap qrcode = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // This is no scannable QR code: pixel i takes bit i mod 32 of one hash, so the pattern
        // repeats every 32 pixels.
        int bits = (appId + nonceStr + timestamp).hashCode();
        for (int i = 0; i < size * size; i++) {
            qrcode.setPixel(i % size, i / size, ((bits >>> (i % 32)) & 1) == 1 ? Color.BLACK : Color.WHITE);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        qrcode.compress(Bitmap.CompressFormat.PNG, 100, png);
        waiting = listener;
        // The listener hears of the image before auth returns, while the SDK calls back later from
        // a background fetch.
        listener.onAuthGotQrcode(null, png.toByteArray());
        return true;
    }

    public boolean stopAuth() {
        boolean stopped = waiting != null;
        waiting = null;
        return stopped;
    }

    public void removeListener(OAuthListener listener) {
        if (waiting == listener) {
            waiting = null;
        }
    }

    /** The user scans the shown QR code and agrees; false when no QR code is waiting. */
    public static boolean scanAndConfirm() {
        OAuthListener listener = waiting;
        waiting = null;
        if (listener == null) {
            return false;
        }
        listener.onQrcodeScanned();
        listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wxcode-" + UUID.randomUUID());
        return true;
    }
}
