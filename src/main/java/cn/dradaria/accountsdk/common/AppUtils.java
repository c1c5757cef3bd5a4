/*
 * Static helpers that look up a package through PackageManager and report its version code,
 * version name or whether it is present, with a null PackageInfo meaning the package could not be
 * read. They also return one of two stored key strings and test for a hardware variant, first by
 * device name and then through a sysfs file.
 */
package cn.dradaria.accountsdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppUtils {

    /**
     * Picks the flags overload by API level: from TIRAMISU (API 33) it needs PackageInfoFlags, and
     * below that the int overload. Any exception, including a missing package, leaves info null,
     * and every public caller here treats null as "not installed".
     */
    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                info = manager.getPackageInfo(pkgName, PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                info = manager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
            }
        } catch (Exception e) {
            // package not found: null is returned
        }
        return info;
    }

    /**
     * Gives 0 when the package cannot be read, so 0 cannot be told apart from a real version code
     * of 0.
     */
    public static int getVersionCode(Context context, String pkgName) {
        int versionCode = 0;
        PackageInfo info = getPackageInfo(context, pkgName);
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * Gives "" when the package cannot be read; otherwise it gives whatever versionName the
     * package declares.
     */
    public static String getVersionName(Context context, String pkgName) {
        String versionName = "";
        PackageInfo info = getPackageInfo(context, pkgName);
        if (info != null) {
            versionName = info.versionName;
        }
        return versionName;
    }

    private static String keyFirst = "YOUR_FIRST_KEY";

    private static String keySecond = "YOUR_SECOND_KEY";

    /**
     * true selects keyFirst and false selects keySecond.
     */
    public static String getKey(boolean first) {
        return first ? keyFirst : keySecond;
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        return getPackageInfo(context, pkgName) != null;
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    /**
     * A device name containing either model string decides at once, with no file access. Otherwise
     * the first line of the sysfs config must equal "HC", ignoring case. A missing or unreadable
     * file is printed and counts as false. An empty file yields a null line, and
     * equalsIgnoreCase(null) is false.
     */
    public static boolean isHcHardware() {
        boolean result = false;
        String device = Build.DEVICE;
        if (device.contains("NX531J") || device.contains("NX527J")) {
            result = true;
        } else {
            try {
                String config = readFirstLine("/sys/ztemt_hw_version/config");
                result = "HC".equalsIgnoreCase(config);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads with a 256-character buffer and closes the reader in finally, even when readLine
     * throws; returns null for an empty file.
     */
    private static String readFirstLine(String filePath) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filePath), 256);
        try {
            return reader.readLine();
        } finally {
            reader.close();
        }
    }
}
