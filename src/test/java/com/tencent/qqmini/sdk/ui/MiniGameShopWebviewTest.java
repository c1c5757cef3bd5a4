/*
 * Checks that MiniGameShopWebview loads the configured shop URL with the logged-in session's
 * tokens set as cookies on the shop's host, and that its WebViewClient sends jsbridge URLs to the
 * plugin engine rather than loading them.
 */
package com.tencent.qqmini.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.tencent.qqmini.sdk.manager.CommonManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.config.LoginEvent;
import cn.dradaria.neostore.model.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class MiniGameShopWebviewTest {

    @After
    public void signOut() {
        // AccountManager is a singleton, so the login made in the test is undone after it.
        AccountManager.getInstance().logout();
    }

    @Test
    public void shopLoadsWithTheSessionCookiesOnItsHost_jsBridgeUrlsGoToThePluginEngine() throws Exception {
        // The two token ids in the login event are what must turn up as cookies on the shop host.
        AccountManager.getInstance().onLoginSuccess(new LoginEvent(new JSONObject().put("token_id", "tk-1").put("auth_token_id", "at-1")));
        String shopUrl = "https://shop.game.example/mall?from=game";
        CommonManager.setMiniGameShopUrl(shopUrl);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniGameShopWebview shop = new MiniGameShopWebview(activity);

        shop.show(activity, "");

        assertEquals(shopUrl, shadowOf(shop).getLastLoadedUrl());
        // Cookies are read for the shop's host only, apart from the page's path and query.
        String cookies = CookieManager.getInstance().getCookie("https://shop.game.example/");
        assertTrue(cookies, cookies.contains("token_id=tk-1") && cookies.contains("auth_token_id=at-1"));

        WebViewClient client = shadowOf(shop).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(shop, "https://jsbridge/pay/buy?item=3"));
        // A page on the shop's own host is not intercepted and loads normally.
        assertFalse(client.shouldOverrideUrlLoading(shop, "https://shop.game.example/item/3"));
        assertEquals(Collections.singletonList("jsbridge://pay/buy?item=3"), shop.engine.jsRequests);
    }
}
