/* Stand-in for the QQ mini-game SDK's common settings (CommonManager): the shop page URL is a setting, unset by default. */
package com.tencent.qqmini.sdk.manager;

public class CommonManager {
    private static volatile String shopUrl;

    public static void setMiniGameShopUrl(String url) {
        shopUrl = url;
    }

    public static String getMiniGameShopUrl(String cookieString) {
        return shopUrl;
    }
}
