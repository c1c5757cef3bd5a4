/* Stand-in for the QQ mini-game SDK's startup event reporting (MiniGameStartupNotify): events are logged, nothing is reported. */
package com.tencent.qqmini.sdk.utils;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

public class MiniGameStartupNotify {
    private static void log(String event, Object... values) {
        QMLog.d("MiniGameStartupNotify", event + java.util.Arrays.toString(values));
    }

    public static void onCheckBaseLib(String launchKey, String customInfo) {
        log("onCheckBaseLib", launchKey, customInfo);
    }

    public static void onCallStartGame(String launchKey, String customInfo) {
        log("onCallStartGame", launchKey, customInfo);
    }

    public static void onPreloadingUIHide(String launchKey, String customInfo) {
        log("onPreloadingUIHide", launchKey, customInfo);
    }

    public static void onReceiveAppInfo(String launchKey, String customInfo, long retCode, String errMsg) {
        log("onReceiveAppInfo", launchKey, customInfo, retCode, errMsg);
    }

    public static void onOpenSdkLoginShow(int scene, String customInfo) {
        log("onOpenSdkLoginShow", scene, customInfo);
    }

    public static void onOpenSdkLoginHide(int scene, String customInfo) {
        log("onOpenSdkLoginHide", scene, customInfo);
    }

    public static void callLoginResult(boolean success, String customInfo) {
        log("callLoginResult", success, customInfo);
    }

    public static void onLoginClick(int type, String customInfo) {
        log("onLoginClick", type, customInfo);
    }

    public static void onLoginCancelManual(int type, String customInfo) {
        log("onLoginCancelManual", type, customInfo);
    }

    public static void onLoginFailed(int type, String errMsg, String customInfo) {
        log("onLoginFailed", type, errMsg, customInfo);
    }

    public static void onLoginSuccess(int type, String customInfo) {
        log("onLoginSuccess", type, customInfo);
    }
}
