/*
 * Stand-in for the app's WeChat sign-in backend (a sign-in service that is not rebuilt): a
 * loopback HTTP server (port 0) that opensdk.OpenSdkHelper reaches under OpenSdkHelper.baseUrl.
 * It answers as WeChat's token API does, with HTTP 200 and either a token or
 * {"errcode", "errmsg"}:
 * - /wx/auth?code=: exchanges a one-time code for a new user's token (access_token, expires_in,
 *   refresh_token, openid, scope); a used code gets 40163, an empty one 40029;
 * - /wx/refresh?openid=: a fresh token for a user it signed in, else 40030;
 * - /wx/qrcode/signature: the QR sign-in's nonce_str, timestamp and signature (SHA-1 over them
 *   and its own ticket).
 * Other paths get 404 with a plain-text body. A test starts it and sets OpenSdkHelper.baseUrl to url().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WxSignInServer {
    /** The users it signed in: openid -> current access token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final AtomicInteger users = new AtomicInteger();
    private final String ticket = UUID.randomUUID().toString();
    private final HttpServer server;

    public WxSignInServer() throws IOException {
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
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JSONObject answer;
        try {
            switch (path) {
                case "/wx/auth": {
                    String code = query.getOrDefault("code", "");
                    if (code.isEmpty()) {
                        answer = error(40029, "invalid code");
                    } else if (!usedCodes.add(code)) {
                        answer = error(40163, "code been used");
                    } else {
                        answer = token("wx-open-" + users.incrementAndGet());
                    }
                    break;
                }
                case "/wx/refresh": {
                    String openId = query.getOrDefault("openid", "");
                    answer = tokens.containsKey(openId) ? token(openId) : error(40030, "invalid refresh_token");
                    break;
                }
                case "/wx/qrcode/signature": {
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                    answer = new JSONObject().put("nonce_str", nonce).put("timestamp", timestamp)
                            .put("signature", sha1("noncestr=" + nonce + "&sdk_ticket=" + ticket + "&timestamp=" + timestamp));
                    break;
                }
                default:
                    send(exchange, 404, "text/plain", "no such path: " + path);
                    return;
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        send(exchange, 200, "application/json", answer.toString());
    }

    private JSONObject token(String openId) throws JSONException {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(openId, accessToken);
        return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("refresh_token", UUID.randomUUID().toString().replace("-", ""))
                .put("openid", openId).put("scope", "snsapi_userinfo");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
