package com.zendalia.ssp.base.core.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zendalia.ssp.base.utils.Utils;

public final class Config {

    private Config() {
    }

    /** The device IMEI, "" without READ_PHONE_STATE or a phone. */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
