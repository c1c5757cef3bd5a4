/* Stand-in for the QQ mini-game SDK's game-side proxy (MiniGameProxy): token-invalid handling. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.content.Context;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public interface MiniGameProxy {
    boolean handleTokenInvalid(Context context, MiniAppInfo info, int reason, TokenRefreshCallback callback);

    interface TokenRefreshCallback {
    }
}
