/* Stand-in for the mini-game SDK's default game-side proxy (MimiGameOpenSdkInfoProxyImpl): an invalid token is not handled (false). */
package com.tencent.qqmini.minigame.opensdk.proxy;

import android.content.Context;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniGameProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class MimiGameOpenSdkInfoProxyImpl implements MiniGameProxy {
    @Override
    public boolean handleTokenInvalid(Context context, MiniAppInfo info, int reason, TokenRefreshCallback callback) {
        return false;
    }
}
