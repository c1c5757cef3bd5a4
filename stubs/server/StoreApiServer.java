/*
 * Stand-in for the store's API server: a loopback HTTP server (port 0) that answers the app's
 * config and privacy calls from its own state, in the API's envelope {"code": 1, "data": ...},
 * and serves the user agreement and privacy policy pages. A test starts it
 * and points AppConfig.apiBaseUrl at url().
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreApiServer extends LoopbackServer {
    /** Settings that config/init hands out, stored by the app in its "preference" file. */
    public final JSONObject settings = new JSONObject();
    /** The remote configs that config/get hands out, one config object per key. */
    public volatile String visualConfig = "";
    public volatile String socList64bit = "";
    public volatile String noSupport32bitSocList = "";
    public volatile String installWhitePackage = "cn.dradaria.gamelauncher";
    public volatile boolean showMiniGameInBottomTab;
    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile int privacyVersion = 1;
    public volatile String privacyText = "";
    public volatile int agreedPrivacyVersion;

    public StoreApiServer() throws IOException {
        super("/");
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> form = parseForm(body(exchange));
        if (path.endsWith(".html")) {
            page(exchange, path);
            return;
        }
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            answer.put("code", 1);
            switch (path) {
                case "/config/init":
                    answer.put("data", settings);
                    break;
                case "/config/get":
                    answer.putOpt("data", config(String.valueOf(form.get("key"))));
                    break;
                case "/privacy/last":
                    answer.put("data", new JSONObject().put("version", privacyVersion).put("content", privacyText)
                            .put("url", url() + "/privacy/policy.html"));
                    break;
                case "/privacy/agree":
                    agreedPrivacyVersion = privacyVersion;
                    answer.put("data", new JSONObject().put("version", agreedPrivacyVersion));
                    break;
                default:
                    status = 404;
                    answer = new JSONObject().put("code", 404);
            }
        } catch (JSONException e) {
            status = 500;
        }
        sendJson(exchange, status, answer);
    }

    private JSONObject config(String key) throws JSONException {
        switch (key) {
            case "APP_DISPLAY_VISUAL_CONFIG":
                return new JSONObject().put("VisualConfig", visualConfig);
            case "APK_INSTALL_PKG_WHITE":
                return new JSONObject().put("WhiteConfigForNeoGame", installWhitePackage);
            case "SOC_LIST":
                return new JSONObject().put("64bitSocList", socList64bit).put("noSupport32bitSocList", noSupport32bitSocList);
            case "showMiniGameInBottomTab":
                return new JSONObject().put("showQqMiniGameInBottomTab", showMiniGameInBottomTab);
            default:
                return null;
        }
    }

    /** The agreement and the current policy as small pages, 404 for any other page. */
    private void page(HttpExchange exchange, String path) throws IOException {
        String title = path.equals("/privacy/policy.html") ? "Privacy Policy, version " + privacyVersion
                : path.equals("/agreement/user.html") ? "User Agreement" : null;
        String text = path.equals("/privacy/policy.html") ? privacyText : "Terms of use of the store.";
        send(exchange, title == null ? 404 : 200, "text/html", title == null ? "Not found" : "<!DOCTYPE html><html><head><title>"
                + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }
}
