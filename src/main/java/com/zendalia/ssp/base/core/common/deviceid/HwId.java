package com.zendalia.ssp.base.core.common.deviceid;

import android.os.Build;

final class HwId {

    private HwId() {
    }

    /** The hardware serial, "" when the platform withholds it. */
    static String getSerial() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (Exception e) {
            return "";
        }
    }
}
