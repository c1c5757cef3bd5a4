/*
 * Opens the mini game shop page in the mini web view. show() hands the activity to the channel
 * proxy and runs initWebview, which installs the wrapper client and the plugin engine. It then
 * builds the page URL from the given cookie string and copies the shared cookies into the system
 * CookieManager under that URL's host before loading it. setEmbeddedGame only affects the wrapper
 * if it is called before show(): the wrapper keeps whatever bundle reference exists when
 * initWebview runs.
 */
package com.tencent.qqmini.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.manager.CommonManager;

import app.browser.CookieUtil;

public class MiniGameShopWebview
        extends MiniWebView {
    public MiniGameShopWebview(@NonNull Context context) {
        super(context);
    }

    public MiniGameShopWebview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniGameShopWebview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniGameShopWebview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reuses the existing arguments bundle when there is one, so an already-installed wrapper sees
     * the new flag. If no bundle existed yet, the new one reaches only wrappers installed after
     * this call.
     */
    public void setEmbeddedGame(boolean isEmbeddedGame) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("key_mini_game_render_mode", isEmbeddedGame);
        setArguments(args);
    }

    /**
     * The activity is handed to the proxy before initWebview, so both the proxy and the plugin
     * engine work with the same activity.
     */
    public void show(Activity activity, String cookieString) {
        ChannelProxy proxy = ProxyManager.get(ChannelProxy.class);
        if (proxy != null) {
            proxy.setActivity(activity);
        }


        initWebview(activity);
        String loadUrl = CommonManager.getMiniGameShopUrl(cookieString);

        // 和已登录的浏览器共享cookie
        String cookies = CookieUtil.getCookieString(false, true);

        if (!TextUtils.isEmpty(cookies)) {
            // Strips every space, so "a=1; b=2" becomes "a=1;b=2" and splits cleanly on ';'. The
            // second emptiness check catches a string made only of spaces.
            cookies = cookies.replace(" ", "");
            if (!TextUtils.isEmpty(cookies)) {
                // Below API 21, CookieSyncManager must be created before CookieManager is used.
                // Without an activity this step is skipped.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (activity != null) {
                        CookieSyncManager.createInstance(activity);
                    }
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                String[] cookieArray = cookies.split(";");
                for (String cookie : cookieArray) {
                    // Each pair is set against the bare host of the shop URL, so every pair is
                    // scoped to that one host.
                    cookieManager.setCookie(Uri.parse(loadUrl).getHost(), cookie);
                }
                // getInstance throws if no instance was ever created, and the empty catch lets the
                // page load anyway.
                try {
                    CookieSyncManager.getInstance().sync();
                } catch (Exception e) {
                }
            }
        }


        // Goes through the overridden MiniWebView.loadUrl, so the instrumentation hook runs before
        // the load.
        loadUrl(loadUrl);
    }


}
