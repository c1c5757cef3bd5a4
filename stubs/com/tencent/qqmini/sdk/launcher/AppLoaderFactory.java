/*
 * Stand-in for the QQ mini-game SDK's host-side factory (AppLoaderFactory). The host runs in one
 * process, so it is always the manager process; there is no base library, pre-download server or
 * OAuth loading UI behind it.
 */
package com.tencent.qqmini.sdk.launcher;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tencent.qqmini.sdk.core.MiniAppEnv;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.shell.IAppBrandProxy;
import com.tencent.qqmini.sdk.launcher.shell.IMiniGameCommonManager;

public class AppLoaderFactory {
    private static final AppLoaderFactory INSTANCE = new AppLoaderFactory();
    private Context context;

    private final IAppBrandProxy appBrandProxy = new IAppBrandProxy() {
        @Override
        public boolean checkAndUpdateBaseLib(MiniAppInfo info, ResultReceiver receiver) {
            // No base library to update: the result comes back at once as ready (0).
            receiver.send(0, null);
            return false;
        }

        @Override
        public void onAppForeground(MiniAppInfo info, Bundle extra) {
        }

        @Override
        public Bundle requestAync(String cmd, String processName, Bundle data) {
            return null;
        }
    };

    private final MiniServer miniServer = new MiniServer();

    public static AppLoaderFactory g() {
        return INSTANCE;
    }

    // Called by MiniSDK.init.
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isManagerProcess() {
        return true;
    }

    public String getCurrentProcessName() {
        return Application.getProcessName();
    }

    public IAppBrandProxy getAppBrandProxy() {
        return appBrandProxy;
    }

    public MiniServer getMiniServer() {
        return miniServer;
    }

    public IMiniGameCommonManager getMiniGameCommonManager() {
        return null;
    }

    public MiniAppEnv getMiniAppEnv() {
        return MiniAppEnv.g();
    }

    public static class MiniServer {
        public void preDownloadPkg(MiniAppInfo info, ResultReceiver receiver) {
        }
    }
}
