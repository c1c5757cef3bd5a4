/*
 * Builds a random hex ID by hashing a seed string together with 32 secure random bytes. If hashing
 * yields nothing, it falls back to the raw bytes in hex, and then to FAKE_ID.
 */
package com.zendalia.ssp.base.core.common.deviceid;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.security.SecureRandom;

public class SwId {
    private static final String TAG = "SwId";

    /**
     * The nested class defers creating the SecureRandom until the first call and shares the same
     * instance afterwards.
     */
    private static class Holder {
        static final SecureRandom secureRandom = new SecureRandom();
    }

    /**
     * Only a null serial triggers the fallback seed; an empty string passes through, and then only
     * the random bytes are hashed.
     */
    static String generateRandomId(String serial) {
        if (serial == null) {
            serial = HwId.getSerial();
            if (TextUtils.isEmpty(serial)) {
                serial = Build.MANUFACTURER + Build.MODEL + Build.ID + SystemClock.uptimeMillis();
            }
        }
        byte[] bytes = new byte[32];
        Holder.secureRandom.nextBytes(bytes);
        String ret = IdCodecer.sha256(serial, bytes);
        if (TextUtils.isEmpty(ret)) {
            ret = IdCodecer.toHexString(bytes);
        }
        return TextUtils.isEmpty(ret) ? IdCodecer.FAKE_ID : ret;
    }
}
