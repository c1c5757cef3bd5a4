/* Stand-in for the QQ mini-game SDK's debug flag (DebugUtil): the host app's debuggable flag. */
package com.tencent.qqmini.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;

public class DebugUtil {
    public static boolean isDebugVersion() {
        Context context = AppLoaderFactory.g().getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
