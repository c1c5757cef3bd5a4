/*
 * Stand-in for the mini-game SDK's own ChannelProxy: it asks the SDK's mini-app server (see
 * server/MiniAppServer) for an app's info by id or by link, and answers the AsyncResult on the
 * main thread in the shape the loading screen parses: retCode, errMsg, and for a found app
 * mini_app_info_data (MiniAppInfo), mini_app_info_data_json, mini_app_info_data_pb (StApiAppInfo
 * bytes), plus shareTicket for a link. The privacy-permission and user-agreement calls hand the
 * server's answer on as it is (the JSON the app parses, with retCode and errMsg).
 * Setting: setBaseUrl, or the system property miniapp.server.url (the default host is a placeholder).
 */
package com.tencent.qqmini.sdk.core.proxy;

import android.app.Activity;
import android.net.Uri;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.model.Permission;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import proto.StApiAppInfo;

public class ServerChannelProxy implements ChannelProxy {
    private static volatile String baseUrl = System.getProperty("miniapp.server.url", "https://miniapp.server.example");
    private volatile WeakReference<Activity> activity;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    @Override
    public void getAppInfoById(String appId, String entryPath, String envVersion, AsyncResult result) {
        fetch("/appinfo/id?appid=" + Uri.encode(appId) + "&entryPath=" + Uri.encode(entryPath)
                + "&envVersion=" + Uri.encode(envVersion), result);
    }

    @Override
    public void getAppInfoByLink(String link, int linkType, AsyncResult result) {
        fetch("/appinfo/link?link=" + Uri.encode(link) + "&linkType=" + linkType, result);
    }

    @Override
    public void queryUserPrivacyAgreement(AsyncResult result) {
        fetch("/privacy/query", null, false, result);
    }

    @Override
    public void updateUserPrivacyAgreement(List<Permission> permissions, AsyncResult result) {
        StringBuilder body = new StringBuilder("[");
        for (Permission permission : permissions) {
            body.append(body.length() > 1 ? "," : "").append(permission.toJsonString());
        }
        fetch("/privacy/update", body.append(']').toString(), false, result);
    }

    @Override
    public void queryMiniGameUserAgreement(String appId, AsyncResult result) {
        fetch("/agreement/user?appid=" + Uri.encode(appId), null, false, result);
    }

    @Override
    public void signMiniGameUserAgreement(String appId, String version, AsyncResult result) {
        fetch("/agreement/sign?appid=" + Uri.encode(appId) + "&version=" + Uri.encode(version), null, false, result);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private void fetch(String path, AsyncResult result) {
        fetch(path, null, true, result);
    }

    private void fetch(String path, String body, boolean appInfo, AsyncResult result) {
        ThreadManager.runNetTask(() -> {
            JSONObject reply;
            try {
                reply = new JSONObject(request(baseUrl + path, body));
                reply = appInfo ? toResult(reply) : reply;
            } catch (IOException | JSONException e) {
                reply = error(-1, e.toString());
            }
            answer(result, reply);
        });
    }

    private static void answer(AsyncResult result, JSONObject reply) {
        ThreadManager.getUIHandler().post(() -> result.onReceiveResult(reply.optLong("retCode", -1) == 0, reply));
    }

    private static JSONObject toResult(JSONObject answer) throws JSONException {
        JSONObject result = new JSONObject()
                .put("retCode", answer.optLong("retCode", -1))
                .put("errMsg", answer.optString("errMsg"));
        JSONObject appJson = answer.optJSONObject("appInfo");
        StApiAppInfo appInfo = MiniAppInfo.pbFromJSON(appJson);
        if (appInfo != null) {
            result.put("mini_app_info_data", MiniAppInfo.from(appInfo))
                    .put("mini_app_info_data_json", appJson)
                    .put("mini_app_info_data_pb", appInfo.toByteArray());
        }
        return result.putOpt("shareTicket", answer.opt("shareTicket"));
    }

    private static JSONObject error(long retCode, String errMsg) {
        try {
            return new JSONObject().put("retCode", retCode).put("errMsg", errMsg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
