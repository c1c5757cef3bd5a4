/*
 * Detaches a WebView from its parent, stops loading, drops its child views and destroys it; a null
 * view is ignored.
 */
package app.core;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Frees a WebView that its page no longer shows.
 */
public class WebViewUtils {
    public static void release(WebView webView) {
        if (webView == null) {
            return;
        }
        // Removing it from the view tree first means destroy never runs on a view that is still
        // attached.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
