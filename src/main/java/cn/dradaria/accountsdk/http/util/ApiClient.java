/*
 * A synchronous form-POST helper over one shared OkHttpClient. Each call joins baseUrl, a slash
 * and the path, then blocks until the body is read, so on Android it has to run off the main
 * thread.
 */
package cn.dradaria.accountsdk.http.util;

import java.io.IOException;
import java.util.Map;

import cn.dradaria.accountsdk.http.model.StringResponse;
import core.Logger;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls of the account server. Its host is a placeholder; the system property
 * "account.api.base" (or this field) points it at a real one.
 */
public class ApiClient {
    public static String baseUrl = System.getProperty("account.api.base", "https://account.app.example");

    private static final OkHttpClient client = new OkHttpClient();

    public static StringResponse queryAccountInfo(String accountId) {
        // Parses whatever post returns into a StringResponse, including the empty string it
        // returns on failure.
        return StringResponse.parse(post("account/info", java.util.Collections.singletonMap("account_id", accountId)));
    }

    /** Posts a form and returns the body, or "" when the server can't be reached. */
    public static String post(String path, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings, because FormBody.Builder.add does not accept
            // null.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(baseUrl + "/" + path).post(form.build()).build();
        // try-with-resources closes the response on every path, which releases its connection.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status still returns its body, because execute throws only on transport
            // failures.
            return response.body() == null ? "" : response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            Logger.error("ApiClient", path + " failed " + e);
            return "";
        }
    }
}
