package app.core;

import env.Env;

public class AppConfig {
    /**
     * Base of the store's API. The host is a placeholder; the system property "app.api.base" (or
     * this field) points the app at a real server.
     */
    public static String apiBaseUrl = System.getProperty("app.api.base", "https://api.app.example");

    public static boolean isTestBuild() {
        return false;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    private static boolean debugMode = false;

    /**
     * 当前是否使用测试服
     */
    public static boolean isTestServer() {
        // This always returns true, so both app id getters below always return their test ids.
        return true;
    }

    public static boolean isHotfixEnabled() {
        return false;
    }

    /**
     * 是否为非正式环境
     */
    public static boolean isNonFormalEnv() {
        // True for every environment except FORMAL.
        return Env.current != Env.EnvType.FORMAL;
    }

    public static boolean isDevBuild() {
        return true;
    }

    public static String getWechatAppId() {
        String id;
        if (isTestServer()) {
            id = "YOUR_WECHAT_TEST_APP_ID";
        } else {
            id = "YOUR_WECHAT_APP_ID";
        }
        return id;
    }

    public static final String getQqAppId() {
        String id;
        if (isTestServer()) {
            id = "YOUR_QQ_TEST_APP_ID";
        } else {
            id = "YOUR_QQ_APP_ID";
        }
        return id;
    }
}
