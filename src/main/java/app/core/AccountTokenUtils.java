/*
 * Reads the device id, uid and serial from a DeviceInfo, and turns rejected uid and serial values
 * into an empty string.
 */
package app.core;

import android.content.Context;

import device.DeviceInfo;

public class AccountTokenUtils {
    public static String getDeviceId(DeviceInfo deviceInfo) {
        return deviceInfo.getId(false);
    }

    /**
     * A uid is returned only when it is non-null, is not one of the two rejected fixed strings and
     * is exactly 64 characters long; otherwise the result is "".
     */
    public static String getValidUid(Context context, DeviceInfo deviceInfo) {
        String uid = deviceInfo.getUid();

        if (uid == null || uid.equals("00000000") || uid.equals("oooooooo") || uid.length() != 64) {
            return "";
        }
        return uid;
    }

    public static String getValidSerial(Context context, DeviceInfo deviceInfo) {
        String serial = deviceInfo.getSerial();

        if (serial == null || serial.equals("00000000") || serial.equals("oooooooo")) {
            return "";
        }
        return serial;
    }
}
