/*
 * Stand-in for the store's API server: a loopback HTTP server (port 0) that answers the app's
 * config and privacy calls from its own state, in the API's envelope {"code": 1, "data": ...},
 * and serves the user agreement and privacy policy pages. A test or the start command starts it
 * and points AppConfig.apiBaseUrl at url().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreApiServer {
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

    private final HttpServer server;

    public StoreApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> form = parseForm(read(exchange.getRequestBody()));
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
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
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
        byte[] body = (title == null ? "Not found" : "<!DOCTYPE html><html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(title == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
