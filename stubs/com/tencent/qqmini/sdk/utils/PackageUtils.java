/* Stand-in for the QQ mini-game SDK's package helper (PackageUtils): asks the package manager for WeChat. */
package com.tencent.qqmini.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isWxInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
