/* Stand-in for the QQ mini-game SDK's view helper (ViewUtils), on the platform display metrics. */
package com.tencent.qqmini.sdk.utils;

import android.app.Activity;
import android.content.res.Resources;

public class ViewUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
