/*
 * Passes a BaseBrowserFragment's WebView page events to WebViewInstrumentation and to the default
 * WebViewClient behavior, and tells the fragment when a page finishes loading. The error and
 * finish overrides report to the instrumentation and call super. The history, start and
 * URL-loading overrides only call super.
 */
package app.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.WebViewInstrumentation;
import com.tencent.qqmini.sdk.ui.BaseBrowserFragment;

@Instrumented
public class BrowserWebViewClient extends WebViewClient {
    public final BaseBrowserFragment fragment;

    public BrowserWebViewClient(BaseBrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        WebViewInstrumentation.webViewPageFinished(webView, url);
        super.onPageFinished(webView, url);
        // Runs after both the instrumentation and super, so the fragment receives the finished URL
        // last.
        fragment.qm_a(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        WebViewInstrumentation.onReceivedError(webView, errorCode, description, failingUrl);
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * This overload, taking a WebResourceRequest and a WebResourceError, exists from API 23. Older
     * devices use the one above, with code, description and URL.
     */
    @TargetApi(23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    /**
     * HTTP error responses are reported only on API 23 and above.
     */
    @TargetApi(23)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // super runs before the instrumentation call, and the default WebViewClient handling
        // cancels the load on an SSL error.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returns the default result, so navigation is left to the WebView.
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
