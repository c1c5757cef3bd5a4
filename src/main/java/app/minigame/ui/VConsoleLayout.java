/*
 * Inflates the vconsole layout with this LinearLayout as root, so its children attach here, then
 * keeps the gap image and the console WebView found in it.
 */
package app.minigame.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import res.LayoutRes;
import res.ViewIds;

@Instrumented
public class VConsoleLayout extends LinearLayout {
    public ImageView gapView;
    public WebView webView;

    public VConsoleLayout(Context context) {
        super(context);
        this.init();
    }

    public final void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layoutId = LayoutRes.mini_sdk_vconsole_layout;
        // XMLParseInstrumentation.inflate 包装LayoutInflater.inflate调用
        if (inflater instanceof LayoutInflater) {
            XMLParseInstrumentation.inflate(inflater, layoutId, this);
        } else {
            inflater.inflate(layoutId, this);
        }
        // These lookups must follow inflation, since the views exist only once the layout is
        // attached.
        gapView = findViewById(ViewIds.mini_game_vconsole_gap);
        WebView webView = findViewById(ViewIds.mini_game_console_webview);
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // removeJavascriptInterface exists from API 11 (HONEYCOMB), hence the check; on older
        // versions the three named interfaces are left in place while JavaScript stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
