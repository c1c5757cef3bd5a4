/* Stand-in for the QQ mini-game SDK's link to the manager process (IAppBrandProxy). */
package com.tencent.qqmini.sdk.launcher.shell;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public interface IAppBrandProxy {
    boolean checkAndUpdateBaseLib(MiniAppInfo info, ResultReceiver receiver);

    void onAppForeground(MiniAppInfo info, Bundle extra);

    Bundle requestAync(String cmd, String processName, Bundle data);
}
