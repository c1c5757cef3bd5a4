/*
 * Stand-in for the mini-game SDK's mini-app info server: a loopback HTTP server (port 0) that
 * holds the apps it is given (putApp, JSON with StApiAppInfo's field names) and the links that
 * open them (putLink). GET /appinfo/id?appid=<id> and GET /appinfo/link?link=<link>&linkType=<n>
 * answer {"retCode": 0, "errMsg": "", "appInfo": {...}} (a link also gets "shareTicket", the
 * link's own shareTicket parameter), or retCode 404 with errMsg for an id or link it does not hold.
 * A test or the start command starts it and points ServerChannelProxy.setBaseUrl at url().
 */
package com.tencent.qqmini.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniAppServer {
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    private final Map<String, String> links = new ConcurrentHashMap<>();
    /** The request paths with their queries, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public MiniAppServer() throws IOException {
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

    public void putApp(JSONObject app) {
        apps.put(app.optString("appId"), app);
    }

    public void putLink(String link, String appId) {
        links.put(link, appId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        Map<String, String> query = parseQuery(uri.getRawQuery());
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            switch (uri.getPath()) {
                case "/appinfo/id":
                    answerApp(answer, query.get("appid"), "no mini app with id " + query.get("appid"));
                    break;
                case "/appinfo/link":
                    String link = query.get("link");
                    if (answerApp(answer, link == null ? null : links.get(link), "no mini app for link " + link)) {
                        int q = link.indexOf('?');
                        answer.put("shareTicket", q < 0 ? "" : parseQuery(link.substring(q + 1)).getOrDefault("shareTicket", ""));
                    }
                    break;
                default:
                    status = 404;
                    answer.put("retCode", 404).put("errMsg", "no such call " + uri.getPath());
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

    private boolean answerApp(JSONObject answer, String appId, String missing) throws JSONException {
        JSONObject app = appId == null ? null : apps.get(appId);
        if (app == null) {
            answer.put("retCode", 404).put("errMsg", missing);
            return false;
        }
        answer.put("retCode", 0).put("errMsg", "").put("appInfo", app);
        return true;
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
