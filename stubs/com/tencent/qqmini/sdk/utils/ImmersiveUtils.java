/* Stand-in for the QQ mini-game SDK's immersive-mode helper (ImmersiveUtils): the notch height from the window's display cutout. */
package com.tencent.qqmini.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class ImmersiveUtils {
    public static int getNotchHeight(Context context, Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }
}
