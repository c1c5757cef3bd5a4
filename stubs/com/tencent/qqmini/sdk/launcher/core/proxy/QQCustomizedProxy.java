/* Stand-in for the QQ mini-game SDK's host customisation proxy (QQCustomizedProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.content.Context;
import android.content.Intent;

public interface QQCustomizedProxy {
    boolean startBrowserActivity(Context context, Intent intent);

    void getOAID(boolean useCache, AsyncResult result);
}
