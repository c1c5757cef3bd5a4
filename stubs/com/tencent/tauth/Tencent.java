/*
 * Stand-in for QQ Connect's entry point (Tencent). QQ sign-in is a service that is not rebuilt:
 * "installed" is what the package manager says about com.tencent.mobileqq. With QQ installed,
 * login answers the way QQ does once the user agrees: the listener's onComplete gets, on the main
 * thread, QQ's token answer (ret, openid, access_token, pay_token, expires_in, expires_time) with
 * the device user's openid for this app id and a fresh token; without QQ it starts nothing (-1).
 * A login result that comes back to onActivityResult (request 11101) with a JSON answer under
 * KEY_RESPONSE goes to the listener's onComplete; without one it is a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";
    private static volatile boolean permissionGranted;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Kept but never read, so login runs either way; QQ Connect's SDK will not work until this is
     * set to true.
     */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return login(activity, scope, listener, false);
    }

    /**
     * Unlike QQ Connect, which asks QQ for the permissions named in scope and can offer a QR-code
     * sign-in, this ignores scope and qrcode.
     */
    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        if (!isQQInstalled(activity)) {
            return -1;
        }
        long expiresIn = 7776000;
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0)
                    .put("openid", UUID.nameUUIDFromBytes((appId + ":qq-user").getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase())
                    .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("pay_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("expires_in", expiresIn)
                    .put("expires_time", System.currentTimeMillis() + expiresIn * 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        String response = data != null ? data.getStringExtra(KEY_RESPONSE) : null;
        if (response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}
