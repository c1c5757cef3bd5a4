/*
 * Stand-in for the QQ mini-game SDK's app environment (MiniAppEnv). getUIProxy creates the UI proxy
 * the SDK keeps for render-mode games, the app's @MiniKeep GameRenderUIProxy, by its class name.
 */
package com.tencent.qqmini.sdk.core;

import com.tencent.qqmini.sdk.launcher.IUIProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public class MiniAppEnv {
    private static final MiniAppEnv INSTANCE = new MiniAppEnv();
    private static final String RENDER_UI_PROXY = "com.tencent.qqmini.minigame.render.GameRenderUIProxy";

    public static MiniAppEnv g() {
        return INSTANCE;
    }

    public IUIProxy getUIProxy(MiniAppInfo info) {
        if (info == null || info.launchParam == null || !info.launchParam.isRenderMode) {
            return null;
        }
        try {
            return (IUIProxy) Class.forName(RENDER_UI_PROXY).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            QMLog.e("MiniAppEnv", "no render UI proxy", e);
            return null;
        }
    }

    public AuthState getAuthSate(String appId) {
        return new AuthState();
    }

    // The host keeps no per-app authorisations, so clearing them (c) has nothing to remove.
    public static class AuthState {
        public void c() {
        }
    }
}
