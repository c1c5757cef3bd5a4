/* Stand-in for the QQ mini-game SDK's device-info proxy (CustomizeDeviceInfoProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.content.Context;

public interface CustomizeDeviceInfoProxy {
    boolean isAbi64();

    Boolean isInstallMobileQQ(Context context);

    Boolean isInstallWX(Context context);
}
