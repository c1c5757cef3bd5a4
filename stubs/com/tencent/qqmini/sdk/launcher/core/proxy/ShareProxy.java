/* Stand-in for the QQ mini-game SDK's share proxy (ShareProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;

public interface ShareProxy {
    void showSharePanel(IMiniAppContext miniAppContext);
}
