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

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WxSignInServer extends LoopbackServer {
    /** The users it signed in: openid -> current access token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final AtomicInteger users = new AtomicInteger();
    private final String ticket = UUID.randomUUID().toString();

    public WxSignInServer() throws IOException {
        super("/");
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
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
                            .put("signature", hexDigest("SHA-1", ("noncestr=" + nonce + "&sdk_ticket=" + ticket
                                    + "&timestamp=" + timestamp).getBytes(StandardCharsets.UTF_8)));
                    break;
                }
                default:
                    send(exchange, 404, "text/plain", "no such path: " + path);
                    return;
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        sendJson(exchange, 200, answer);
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
}
