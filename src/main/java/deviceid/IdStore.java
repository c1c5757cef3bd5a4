package deviceid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device ids the tracker reports: IMEI and MEID from the phone when the app may read them,
 * and a random id made once on this install and kept in the app's preferences. The vendor ids
 * (OAID, VAID, UDID) come from a vendor id provider; this app binds none, so they stay empty.
 */
public class IdStore {
    final Context context;
    private String imei = "", imeis = "", meid = "";
    private String localId;

    IdStore(Context context) {
        this.context = context;
    }

    /** Whether a vendor id provider answers on this device. */
    public boolean isSupported(Context context) {
        return false;
    }

    public String getProviderAuthority(Context context) {
        return null;
    }

    /** Reads the phone's IMEI and MEID again when readPhoneIds is set and the app may. */
    public synchronized void refresh(Context context, boolean refreshVendorIds, boolean readPhoneIds) {
        if (!readPhoneIds || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            StringBuilder all = new StringBuilder();
            for (int slot = 0; slot < phone.getPhoneCount(); slot++) {
                String id = phone.getImei(slot);
                if (!TextUtils.isEmpty(id)) {
                    all.append(all.length() == 0 ? "" : ",").append(id);
                }
            }
            imeis = all.toString();
            imei = TextUtils.isEmpty(phone.getImei()) ? "" : phone.getImei();
            meid = TextUtils.isEmpty(phone.getMeid()) ? "" : phone.getMeid();
        } catch (RuntimeException e) {
            // apps that are not the device owner may not read the phone ids
        }
    }

    public synchronized String getImeis() {
        return imeis;
    }

    /** The IMEI, or the default device id when there is none and orDefault is set. */
    public synchronized String getImei(boolean orDefault) {
        return orDefault && TextUtils.isEmpty(imei) ? getDefaultDeviceId() : imei;
    }

    public synchronized String getMeid() {
        return meid;
    }

    public String getOaid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    public String getUdid() {
        return "";
    }

    /** The random id of this install, made on first use. */
    public synchronized String getLocalVaid() {
        if (localId == null) {
            SharedPreferences prefs = context.getSharedPreferences("deviceid", Context.MODE_PRIVATE);
            localId = prefs.getString("local_id", null);
            if (localId == null) {
                localId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("local_id", localId).apply();
            }
        }
        return localId;
    }

    /** The IMEI where the app may read it, else the random id of this install. */
    public synchronized String getDefaultDeviceId() {
        return TextUtils.isEmpty(imei) ? getLocalVaid() : imei;
    }
}
