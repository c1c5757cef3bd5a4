/*
 * Stand-in for the SSP SDK's update server (hotfix switch, module version, file downloads): a
 * loopback HTTP server. HttpUrlSetting.setBaseUrl(server.getBaseUrl()) points the SDK at it.
 */
package com.zendalia.ssp.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.LoopbackServer;

public class SspServer extends LoopbackServer {
    private static final String JSON = "application/json";
    private final Map<String, byte[]> files = new HashMap<>();
    /** Every request as "METHOD path?query" followed by " Range: <value>" when it had one. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile int errorCode;
    private volatile int hotfixStatus;
    private volatile int dexVersion;

    public SspServer() throws IOException {
        super("/");
    }

    public String getBaseUrl() {
        return url();
    }

    /** The error_code of the next answers (0 = success) and the hotfix switch status it reports. */
    public void setHotfix(int errorCode, int status) {
        this.errorCode = errorCode;
        this.hotfixStatus = status;
    }

    /** The newest hotfix version; a module check from an older dex_vr is told to update. */
    public void setDexVersion(int dexVersion) {
        this.dexVersion = dexVersion;
    }

    /** Serves the bytes at /files/<name>. */
    public synchronized void putFile(String name, byte[] content) {
        files.put("/files/" + name, content);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (range == null ? "" : " Range: " + range));
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if ("/hotfix/check".equals(path)) {
            send(exchange, 200, JSON, "{\"error_code\":" + errorCode + ",\"status\":" + hotfixStatus + "}");
        } else if ("/module/version".equals(path)) {
            int clientVersion = Integer.parseInt(parseForm(query).getOrDefault("dex_vr", "0"));
            send(exchange, 200, JSON, "{\"error_code\":" + errorCode + ",\"dex_vr\":" + dexVersion
                    + ",\"dex_need_update\":" + (dexVersion > clientVersion) + "}");
        } else if (file != null) {
            sendFile(exchange, file, range);
        } else {
            send(exchange, 404, JSON, "not found");
        }
    }

    private void sendFile(HttpExchange exchange, byte[] file, String range) throws IOException {
        exchange.getResponseHeaders().set("ETag", "\"" + hexDigest("MD5", file) + "\"");
        long start = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
        }
        if (start >= file.length && file.length > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        int code = 200;
        if (range != null) {
            code = 206;
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(code, file.length - start);
        OutputStream out = exchange.getResponseBody();
        out.write(file, (int) start, (int) (file.length - start));
        out.close();
    }
}
