/* Stand-in for the QQ mini-game SDK's notch helper (LiuHaiUtils): no notch area is in use; the status bar height comes from the platform. */
package com.tencent.qqmini.sdk.launcher.utils;

import android.content.Context;
import android.content.res.Resources;

public class LiuHaiUtils {
    public static boolean isLiuHaiUseValid() {
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
