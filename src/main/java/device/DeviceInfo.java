package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Identifiers of this device: the Android id, a 64-hex-digit uid derived from it, and the serial.
 */
public class DeviceInfo {
    private final Context context;
    private String id;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The Android id, read once and kept unless refresh asks to read it again. */
    @SuppressLint("HardwareIds")
    public String getId(boolean refresh) {
        if (id == null || refresh) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    /** SHA-256 of the Android id in lowercase hex, or null without an id. */
    public String getUid() {
        String androidId = getId(false);
        if (androidId == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(androidId.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public String getSerial() {
        return Build.SERIAL;
    }
}
