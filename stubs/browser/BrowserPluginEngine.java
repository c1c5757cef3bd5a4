/*
 * Stand-in for the mini-game SDK's web page plugin engine (BrowserPluginEngine), which runs the
 * SDK's JS-bridge plugins. The plugins are not rebuilt: the engine takes every jsbridge:// call
 * and keeps it; page events (load errors) go to the log.
 */
package browser;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.ui.MiniWebView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrowserPluginEngine {
    public final Map<String, BrowserPlugin> plugins = new ConcurrentHashMap<>();
    public MiniWebView webView;
    public Activity activity;
    public final List<String> jsRequests = new CopyOnWriteArrayList<>();

    public BrowserPluginEngine(Activity activity, MiniWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public boolean handleJsRequest(String url) {
        if (url == null || !url.startsWith("jsbridge://")) {
            return false;
        }
        jsRequests.add(url);
        return true;
    }

    public void handleEvent(String url, long type, Map<String, Object> info) {
        QMLog.w("BrowserPluginEngine", "event " + type + " on " + url + ": " + info);
    }
}
