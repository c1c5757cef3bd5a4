/*
 * Stand-in for the analytics stat server (https://api-data.example, its /stat/*.do API): a
 * loopback HTTP server that checks each form's checksum (md5 of the sorted k=v pairs without
 * the checksum), answers fetch_sys_time with its own clock, fetch_report_policy with its policy
 * and check_white from its white sheet of device ids, and keeps the events upload_data receives.
 * Start it, then set the system property analytics.base.url to baseUrl() before the SDK starts.
 */
package statserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LoopbackServer;

public class StatServer extends LoopbackServer {
    /** Names of the calls received with a good checksum, in order (e.g. "fetch_sys_time"). */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** Events received by upload_data, each {appid, appkey, who, what, when, context}. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The forms of the uploads received (data as sent, before any gunzip). */
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();
    /** Requests refused for a wrong checksum. */
    public final List<String> refused = new CopyOnWriteArrayList<>();
    /** Device ids on the white sheet. */
    public final Set<String> whiteSheet = ConcurrentHashMap.newKeySet();
    /** The policy fetch_report_policy answers. */
    public final JSONObject policy = new JSONObject(Map.of(
            "policy", 2, "switch", 0, "p_count", 10000, "p_time", 21600, "retention", 345600,
            "white_list", new JSONArray(), "upload", true, "p_did_type", "imei"));

    public StatServer() throws IOException {
        super("/stat/");
    }

    public String baseUrl() {
        return url();
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring("/stat/".length()).replace(".do", "");
        Map<String, String> form = parseForm(body(exchange));
        JSONObject answer = new JSONObject();
        try {
            if (!List.of("fetch_sys_time", "fetch_report_policy", "check_white", "upload_data").contains(call)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String checksum = form.remove("checksum");
            if (checksum == null || !checksum.equals(hexDigest("MD5", signText(form).getBytes(StandardCharsets.UTF_8)))) {
                refused.add(call);
                answer.put("code", 1).put("message", "checksum mismatch");
            } else {
                calls.add(call);
                answer.put("code", 0);
                if (call.equals("fetch_sys_time")) {
                    answer.put("time", System.currentTimeMillis());
                } else if (call.equals("fetch_report_policy")) {
                    answer = new JSONObject(policy.toString()).put("code", 0);
                } else if (call.equals("check_white")) {
                    answer.put("white", whiteSheet.contains(form.get("device_id")) ? 1 : 0);
                } else {
                    uploads.add(form);
                    String data = form.get("data");
                    if ("1".equals(form.get("is_gzip"))) {
                        data = gunzip(data);
                    }
                    JSONArray received = new JSONArray(data);
                    for (int i = 0; i < received.length(); i++) {
                        events.add(received.getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("code", 2, "message", String.valueOf(e)));
        }
        sendJson(exchange, 200, answer);
    }

    /** The signed text: every k=v pair, sorted by key, with no separator. */
    private static String signText(Map<String, String> form) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> pair : new TreeMap<>(form).entrySet()) {
            text.append(pair.getKey()).append('=').append(pair.getValue());
        }
        return text.toString();
    }

    private static String gunzip(String base64) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(base64)))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
