/*
 * Stand-in for the mini-game SDK's mini-app info server: a loopback HTTP server (port 0) that
 * holds the apps it is given (putApp, JSON with StApiAppInfo's field names) and the links that
 * open them (putLink). GET /appinfo/id?appid=<id> and GET /appinfo/link?link=<link>&linkType=<n>
 * answer {"retCode": 0, "errMsg": "", "appInfo": {...}} (a link also gets "shareTicket", the
 * link's own shareTicket parameter), or retCode 404 with errMsg for an id or link it does not hold.
 * It also holds each app's user agreement (putUserAgreement: is_compulsory, version, title, text,
 * links) and the versions signed: GET /agreement/user?appid= answers the agreement with appid and
 * isSigned, /agreement/sign?appid=&version= signs the current version (409 for another one). And
 * the user's privacy permissions (putPrivacyPermission, not granted at first) with the query
 * cooldown (privacyCooldownSeconds): GET /privacy/query answers cooldown_interval and
 * permission_data, POST /privacy/update takes a JSON array of permission records and keeps them.
 * A test starts it and points ServerChannelProxy.setBaseUrl at url().
 */
package com.tencent.qqmini.sdk.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.LoopbackServer;

public class MiniAppServer extends LoopbackServer {
    private final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    private final Map<String, String> links = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> userAgreements = new ConcurrentHashMap<>();
    private final Map<String, String> signedVersions = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> permissions = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> pops = new ConcurrentHashMap<>();
    public volatile long privacyCooldownSeconds;
    /** The request paths with their queries, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public MiniAppServer() throws IOException {
        super("/");
    }

    public void putApp(JSONObject app) {
        apps.put(app.optString("appId"), app);
    }

    public void putLink(String link, String appId) {
        links.put(link, appId);
    }

    public void putUserAgreement(String appId, JSONObject agreement) {
        userAgreements.put(appId, agreement);
    }

    /** The agreement version signed for the app, null while none is. */
    public String signedVersion(String appId) {
        return signedVersions.get(appId);
    }

    public void putPrivacyPermission(int type, String purpose, String popTitle, String popText) throws JSONException {
        permissions.put(type, new JSONObject().put("permission_type", type).put("permission_is_granted", false)
                .put("permission_update_time", 0).put("permission_purpose", purpose));
        pops.put(type, new JSONObject().put("setting_pop_title", popTitle).put("setting_pop_text", popText));
    }

    /** The permission record last kept for the type. */
    public JSONObject privacyPermission(int type) {
        return permissions.get(type);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        Map<String, String> query = parseForm(uri.getRawQuery());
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
                        answer.put("shareTicket", q < 0 ? "" : parseForm(link.substring(q + 1)).getOrDefault("shareTicket", ""));
                    }
                    break;
                case "/agreement/user":
                    JSONObject agreement = userAgreements.get(String.valueOf(query.get("appid")));
                    if (agreement == null) {
                        answer.put("retCode", 404).put("errMsg", "no user agreement for " + query.get("appid"));
                    } else {
                        answer = new JSONObject(agreement.toString()).put("retCode", 0).put("errMsg", "")
                                .put("appid", query.get("appid"))
                                .put("isSigned", agreement.optString("version").equals(signedVersions.get(query.get("appid"))));
                    }
                    break;
                case "/agreement/sign":
                    JSONObject current = userAgreements.get(String.valueOf(query.get("appid")));
                    if (current == null || !current.optString("version").equals(query.get("version"))) {
                        answer.put("retCode", 409).put("errMsg", "not the current agreement version");
                    } else {
                        signedVersions.put(query.get("appid"), query.get("version"));
                        answer.put("retCode", 0).put("errMsg", "");
                    }
                    break;
                case "/privacy/query":
                    JSONArray data = new JSONArray();
                    for (Map.Entry<Integer, JSONObject> entry : permissions.entrySet()) {
                        data.put(new JSONObject().put("permission", entry.getValue()).put("setting_pop", pops.get(entry.getKey())));
                    }
                    answer.put("retCode", 0).put("errMsg", "").put("cooldown_interval", privacyCooldownSeconds)
                            .put("permission_data", data);
                    break;
                case "/privacy/update":
                    JSONArray sent = new JSONArray(body(exchange));
                    for (int i = 0; i < sent.length(); i++) {
                        permissions.put(sent.getJSONObject(i).getInt("permission_type"), sent.getJSONObject(i));
                    }
                    answer.put("retCode", 0).put("errMsg", "");
                    break;
                default:
                    status = 404;
                    answer.put("retCode", 404).put("errMsg", "no such call " + uri.getPath());
            }
        } catch (JSONException e) {
            status = 500;
        }
        sendJson(exchange, status, answer);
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
}
