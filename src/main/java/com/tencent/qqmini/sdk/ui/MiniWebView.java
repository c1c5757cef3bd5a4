/*
 * A WebView that owns a BrowserPluginEngine and routes every WebViewClient through its own
 * wrapper. initWebview turns on script, database and DOM storage, installs the wrapper and creates
 * the engine bound to the activity. The wrapper rewrites jsbridge URLs, sends three app schemes
 * out as intents, and offers the rest to the engine before the delegate or the default client.
 * Errors are written into the shared errorParams map, and the engine is notified only for codes of
 * 400 and above. release() marks each plugin destroyed once and detaches the engine, so later
 * callbacks skip it.
 */
package com.tencent.qqmini.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.widget.MiniToast;

import java.util.HashMap;

import browser.BrowserPlugin;
import browser.BrowserPluginEngine;

/**
 * 统一封装了jsbridge还有一些初始化项，必须在具有Activity的地方使用。
 */
@Instrumented
public class MiniWebView extends WebView {
    /**
     * Null until initWebview and null again after release. Every wrapper path checks it before
     * use.
     */
    public BrowserPluginEngine engine;
    /**
     * Created lazily with capacity 4 and reused, so each error overwrites the keys of the previous
     * one and only the latest error is held.
     */
    public ArrayMap<String, Object> errorParams;
    /**
     * Read once, when setWebViewClient builds a wrapper. Replacing the bundle later does not reach
     * a wrapper that is already installed.
     */
    @Nullable
    public Bundle arguments = null;

    public MiniWebView(@NonNull Context context) {
        this(context, null);
    }

    public MiniWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MiniWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Final, so no client can be installed without the wrapper. A null client gives a wrapper with
     * no delegate, which falls back to the default WebViewClient behaviour.
     */
    @Override
    public final void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new WebViewClientWrapper(client, arguments));
    }

    /**
     * Records code, message and request URL in the view's map, then forwards them to the engine as
     * event 1 only when an engine exists and the code is at least 400. For example, HTTP 404 is
     * forwarded, while a negative WebView error code such as -2 is only recorded.
     */
    public static void reportError(MiniWebView view, int errCode, String msg, String requestUrl, String currentUrl) {
        if (view.errorParams == null) {
            view.errorParams = new ArrayMap<>(4);
        }
        view.errorParams.put("errorCode", errCode);
        view.errorParams.put("errorMsg", msg);
        view.errorParams.put("requestUrl", requestUrl);
        if (view.engine != null && errCode >= 400) {
            view.engine.handleEvent(currentUrl, 1L, view.errorParams);
        }
    }

    @Nullable
    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(@Nullable Bundle args) {
        this.arguments = args;
    }

    /**
     * Each call replaces the engine field with a new engine, so call it once, with the hosting
     * activity, before loading any page.
     */
    public void initWebview(Activity activity) {
        WebSettings webSetting = getSettings();
        if (webSetting != null) {
            webSetting.setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript
            webSetting.setDatabaseEnabled(true);
            webSetting.setDomStorageEnabled(true);
        }

        // 通过重写的 setWebViewClient 装上默认的包装客户端
        setWebViewClient(null);
        engine = new BrowserPluginEngine(activity, this);
    }

    @Override
    public void loadUrl(String url) {
        WebViewInstrumentation.loadUrlInOverride(this, url);
        super.loadUrl(url);
    }

    /**
     * The plugins map can hold one plugin under several keys, so destroyedPlugins ensures each
     * plugin is flagged only once. The timing log fires only at colour log level, and only when
     * flagging takes more than 50 ms.
     */
    public void release() {
        if (engine != null) {
            HashMap<BrowserPlugin, Boolean> destroyedPlugins = new HashMap<>();
            for (BrowserPlugin plugin : engine.plugins.values()) {
                if (plugin != null && !destroyedPlugins.containsKey(plugin)) {
                    long startTime = System.currentTimeMillis();
                    try {
                        plugin.destroyed = true;
                        destroyedPlugins.put(plugin, Boolean.TRUE);
                    } catch (Exception e) {
                        if (QMLog.isColorLevel()) {
                            QMLog.d("BrowserPluginEngine", "", e);
                        }
                    }
                    if (QMLog.isColorLevel()) {
                        long cost = System.currentTimeMillis() - startTime;
                        if (cost > 50L) {
                            QMLog.d("BrowserPluginEngine", "plugin[" + plugin.getClass().getSimpleName()
                                    + "] onDestroy cost " + cost + " ms.");
                        }
                    }
                }
            }
            // Cuts the engine's links to the view and the activity, then drops the field, so later
            // wrapper callbacks see a null engine and skip it.
            engine.plugins.clear();
            engine.webView = null;
            engine.activity = null;
            engine = null;
        }
    }

    @Instrumented
    public class WebViewClientWrapper extends WebViewClient {
        @Nullable
        public WebViewClient delegate;
        @Nullable
        public Bundle args;

        public WebViewClientWrapper(@Nullable WebViewClient delegate, @Nullable Bundle args) {
            this.delegate = delegate;
            this.args = args;
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
            if (delegate != null) {
                delegate.doUpdateVisitedHistory(webView, url, isReload);
            } else {
                super.doUpdateVisitedHistory(webView, url, isReload);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The instrumentation hook runs whether or not a delegate is set.
            WebViewInstrumentation.webViewPageFinished(webView, url);
            if (delegate != null) {
                delegate.onPageFinished(webView, url);
            } else {
                QMLog.d("MiniWebView", "onPageFinished " + url);
                super.onPageFinished(webView, url);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            if (delegate != null) {
                delegate.onPageStarted(webView, url, bitmap);
            } else {
                QMLog.d("MiniWebView", "onPageStarted " + url);
                super.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errCode, String description, String failingUrl) {
            WebViewInstrumentation.onReceivedError(webView, errCode, description, failingUrl);
            if (delegate != null) {
                delegate.onReceivedError(webView, errCode, description, failingUrl);
            } else {
                super.onReceivedError(webView, errCode, description, failingUrl);
            }
            String url = webView.getUrl();
            QMLog.d("MiniWebView", "onReceivedError " + url + "; webResourceError : " + description + ", errCode = " + errCode + ", failingUrl=" + failingUrl);
            reportError(MiniWebView.this, errCode, description, failingUrl, url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
            String url = webView.getUrl();
            QMLog.d("MiniWebView", "onReceivedError " + url + "; webResourceError : " + (webResourceError != null ? webResourceError.getDescription() + " " + webResourceError.getErrorCode() : null));

            if (errorParams == null) {
                errorParams = new ArrayMap<>(4);
            }
            errorParams.put("errorCode", webResourceError.getErrorCode());
            errorParams.put("errorMsg", webResourceError.getDescription());
            errorParams.put("requestUrl", webResourceRequest.getUrl().toString());
            if (engine != null && webResourceError.getErrorCode() >= 400) {
                engine.handleEvent(webView.getUrl(), 1L, errorParams);
            }
            if (delegate != null) {
                delegate.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse response) {
            WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, response);
            if (delegate != null) {
                delegate.onReceivedHttpError(webView, webResourceRequest, response);
            } else {
                QMLog.i("MiniWebView", "onReceivedHttpError:" + response.getStatusCode());
                super.onReceivedHttpError(webView, webResourceRequest, response);
            }

            // Reported after the delegate, using the HTTP status, so a 500 response reaches the
            // engine.
            reportError(MiniWebView.this, response.getStatusCode(), response.getReasonPhrase(), webResourceRequest.getUrl().toString(), webView.getUrl());
        }

        // 处理https 请求
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler runs before instrumentation is notified.
            super.onReceivedSslError(view, handler, error);
            WebViewInstrumentation.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String urlOriginal) {
            QMLog.d("MiniWebView", "shouldOverrideUrlLoading " + urlOriginal);
            String url = urlOriginal;
            if (isBlankUrl(MiniWebView.this, url)) {
                QMLog.e("MiniWebView", "shouldOverrideUrlLoading fail , url=[" + url + "].");
                return true;
            }

            if (url.startsWith("https://jsbridge/")) {
                url = url.replace("https://jsbridge/", "jsbridge://");
            } else if (url.startsWith("http://jsbridge/")) {
                url = url.replace("http://jsbridge/", "jsbridge://");
            } else if (isAppScheme(MiniWebView.this, url)) {
                // Returns true whether or not an activity resolves, so the WebView never tries to
                // load these schemes itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                } else {
                    String invalidToast = null;
                    if (args != null) {
                        // The toast text comes from the arguments bundle captured when the wrapper
                        // was built, and nothing is shown if that key is empty or missing.
                        invalidToast = args.getString("key_uri_invalid_toast", null);
                    }
                    if (!TextUtils.isEmpty(invalidToast)) {
                        MiniToast.makeText(getContext(), invalidToast, 0).show();
                    }
                    QMLog.e("MiniWebView", "cannot resolve activity url:" + url);
                }
                return true;
            }
            if (engine != null && engine.handleJsRequest(url)) {
                return true;
            }

            if (delegate != null) {
                // The delegate receives the rewritten URL, not urlOriginal.
                return delegate.shouldOverrideUrlLoading(webView, url);
            } else {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }

    /**
     * Matches null or empty, "about:blank", and the same string with a trailing semicolon.
     */
    public static boolean isBlankUrl(MiniWebView view, String url) {
        return TextUtils.isEmpty(url) || "about:blank;".equals(url) || "about:blank".equals(url);
    }

    /**
     * Assumes a non-null URL; the caller has already rejected blank URLs before calling it.
     */
    public static boolean isAppScheme(MiniWebView view, String url) {
        return url.startsWith("mqqapi://") || url.startsWith("weixin://") || url.startsWith("sms://");
    }
}
