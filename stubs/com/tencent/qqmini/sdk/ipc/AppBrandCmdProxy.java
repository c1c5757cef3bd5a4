/* Stand-in for the QQ mini-game SDK's cross-process command channel (AppBrandCmdProxy); the host has one process, so no command has a receiver. */
package com.tencent.qqmini.sdk.ipc;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

public class AppBrandCmdProxy {
    private static final AppBrandCmdProxy INSTANCE = new AppBrandCmdProxy();

    public static AppBrandCmdProxy g() {
        return INSTANCE;
    }

    public void sendCmd(String cmd, Bundle data, ResultReceiver callback) {
        QMLog.w("AppBrandCmdProxy", "no manager process for " + cmd);
    }
}
