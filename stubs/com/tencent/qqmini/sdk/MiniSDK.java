/*
 * Stand-in for the QQ mini-game SDK's entry point (MiniSDK). init() starts the SDK afresh (as a
 * new process would) and registers the SDK's own channel to its mini-app server, its app-info
 * cache, its remote switches (WnsConfig) and its share panel, unless the app registered its own.
 * startMiniAppById/ByLink open the SDK's loading screen
 * (LoadingHostActivity, which hosts the app's MiniGameSDKLoadingFragment); the launch's result
 * comes back to the SDK's receiver, which keeps it. The game engine is not rebuilt: startMiniApp
 * keeps the app and launch parameters it is given and answers the receiver with success (0). The
 * login info it is handed is kept. init also registers the SDK's own HTTP request and download
 * proxies (HttpProxy) unless the app registered its own.
 */
package com.tencent.qqmini.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.tencent.qqmini.sdk.core.proxy.HttpProxy;
import com.tencent.qqmini.sdk.core.proxy.MiniAppInfoCache;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.core.proxy.ServerChannelProxy;
import com.tencent.qqmini.sdk.core.proxy.SharePanelProxy;
import com.tencent.qqmini.sdk.core.proxy.WnsConfig;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.DownloaderProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.RequestProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.ShareProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.WnsConfigProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;
import com.tencent.qqmini.sdk.launcher.ui.LoadingHostActivity;

public class MiniSDK {
    private static volatile Object loginInfo;
    private static volatile OpenSdkLoginInfo openSdkLoginInfo;
    private static volatile Bundle launchRequest;
    private static volatile MiniAppInfo startedApp;
    private static volatile LaunchParam startedLaunchParam;
    private static volatile Integer launchResultCode;
    private static volatile Bundle launchResult;

    public static void init(Context context) {
        AppLoaderFactory.g().init(context);
        loginInfo = null;
        openSdkLoginInfo = null;
        launchRequest = null;
        startedApp = null;
        startedLaunchParam = null;
        launchResultCode = null;
        launchResult = null;
        if (ProxyManager.get(ChannelProxy.class) == null) {
            ProxyManager.register(ChannelProxy.class, new ServerChannelProxy());
        }
        if (ProxyManager.get(MiniAppCacheProxy.class) == null) {
            ProxyManager.register(MiniAppCacheProxy.class, new MiniAppInfoCache());
        }
        if (ProxyManager.get(WnsConfigProxy.class) == null) {
            ProxyManager.register(WnsConfigProxy.class, new WnsConfig());
        }
        if (ProxyManager.get(ShareProxy.class) == null) {
            ProxyManager.register(ShareProxy.class, new SharePanelProxy());
        }
        if (ProxyManager.get(RequestProxy.class) == null) {
            ProxyManager.register(RequestProxy.class, new HttpProxy());
        }
        if (ProxyManager.get(DownloaderProxy.class) == null) {
            ProxyManager.register(DownloaderProxy.class, new HttpProxy());
        }
    }

    public static void setLoginInfo(Context context, Object accountInfo, OpenSdkLoginInfo openSdkInfo) {
        loginInfo = accountInfo;
        openSdkLoginInfo = openSdkInfo;
    }

    public static void startMiniAppById(Context context, String appId) {
        startMiniAppById(context, appId, null);
    }

    public static void startMiniAppById(Context context, String appId, String entryPath) {
        Bundle request = new Bundle();
        request.putString("key_appid", appId);
        request.putString("mini_entryPath", entryPath);
        openLoadingScreen(context, request);
    }

    public static void startMiniAppByLink(Context context, String link) {
        Bundle request = new Bundle();
        request.putString("mini_link", link);
        request.putInt("mini_link_type", link.startsWith("mqqapi://miniapp/open?") ? 2 : 0);
        openLoadingScreen(context, request);
    }

    private static void openLoadingScreen(Context context, Bundle request) {
        request.putParcelable("mini_receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                launchResultCode = resultCode;
                launchResult = resultData;
            }
        });
        launchRequest = request;
        Intent intent = new Intent(context, LoadingHostActivity.class).putExtras(request);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startMiniApp(Activity activity, MiniAppInfo info, Bundle extras, ResultReceiver receiver) {
        startedApp = info;
        startedLaunchParam = info.launchParam;
        if (receiver != null) {
            receiver.send(0, null);
        }
    }

    public static Object getLoginInfo() {
        return loginInfo;
    }

    public static OpenSdkLoginInfo getOpenSdkLoginInfo() {
        return openSdkLoginInfo;
    }

    public static Bundle getLaunchRequest() {
        return launchRequest;
    }

    public static MiniAppInfo getStartedApp() {
        return startedApp;
    }

    public static LaunchParam getStartedLaunchParam() {
        return startedLaunchParam;
    }

    /** The result the last launch reported (0 started, else its error code), null while none came. */
    public static Integer getLaunchResultCode() {
        return launchResultCode;
    }

    /** The extras of that result, with the error text under "key_launcher_error_message". */
    public static Bundle getLaunchResult() {
        return launchResult;
    }
}
