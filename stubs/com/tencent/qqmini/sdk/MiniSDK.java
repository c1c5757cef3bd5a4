/*
 * Stand-in for the QQ mini-game SDK's entry point (MiniSDK). The SDK's loading screens and game
 * engine are not rebuilt: it keeps what it is handed (the login info, the last launch request and
 * the last app it was asked to start) and starts nothing.
 */
package com.tencent.qqmini.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

public class MiniSDK {
    private static volatile Object loginInfo;
    private static volatile OpenSdkLoginInfo openSdkLoginInfo;
    private static volatile Bundle launchRequest;
    private static volatile MiniAppInfo startedApp;

    public static void init(Context context) {
        AppLoaderFactory.g().init(context);
    }

    public static void setLoginInfo(Context context, Object accountInfo, OpenSdkLoginInfo openSdkInfo) {
        loginInfo = accountInfo;
        openSdkLoginInfo = openSdkInfo;
    }

    public static void startMiniAppById(Context context, String appId) {
        Bundle request = new Bundle();
        request.putString("key_appid", appId);
        launchRequest = request;
    }

    public static void startMiniAppByLink(Context context, String link) {
        Bundle request = new Bundle();
        request.putString("mini_link", link);
        launchRequest = request;
    }

    public static void startMiniApp(Activity activity, MiniAppInfo info, Bundle extras, ResultReceiver receiver) {
        startedApp = info;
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
}
