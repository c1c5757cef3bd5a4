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

/**
 * WebViewClient that reports page finishes and load errors to the instrumentation and hands
 * finished pages to the fragment. All other callbacks keep the default behaviour.
 */
@Instrumented
public class BrowserWebViewClient extends WebViewClient {
    public final BaseBrowserFragment fragment;

    public BrowserWebViewClient(BaseBrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        super.doUpdateVisitedHistory(webView, str, z);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        // The instrumentation sees the finish before the default handling and before the fragment.
        WebViewInstrumentation.webViewPageFinished(webView, str);
        super.onPageFinished(webView, str);
        // The fragment is notified last, with the finished URL.
        fragment.qm_a(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
    }

    /**
     * Deprecated overload, used on API levels below 23.
     */
    @Override
    public void onReceivedError(WebView webView, int i, String str, String str2) {
        WebViewInstrumentation.onReceivedError(webView, i, str, str2);
        super.onReceivedError(webView, i, str, str2);
    }

    /**
     * Request-based overload, called from API level 23 on.
     */
    @TargetApi(23)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        WebViewInstrumentation.onReceivedError(webView, webResourceRequest, webResourceError);
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @TargetApi(23)
    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // HTTP error responses are recorded, and loading then goes on as by default.
        WebViewInstrumentation.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default handling cancels the load. The error is reported to the instrumentation
        // afterwards.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        WebViewInstrumentation.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return super.shouldOverrideUrlLoading(webView, str);
    }
}
