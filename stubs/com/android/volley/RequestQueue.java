/*
 * Stand-in for the app's Volley fork: RequestQueue. add() performs the request over
 * HttpURLConnection on a worker thread and delivers the result or error on the main thread;
 * cancelAll(tag) drops the delivery of every pending request with that tag. A CACHE-mode request
 * keeps its last good answer (per url and body) and is answered from it when the server can't be
 * reached or fails.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), runnable -> {
            Thread thread = new Thread(runnable, "volley-network");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Work starts on the pool as soon as add() is called, with no start() step, unlike stock
     * Volley, where queued requests wait until the queue is started.
     */
    public <T> Request<T> add(final Request<T> request) {
        pending.add(request);
        executor.execute(() -> perform(request));
        return request;
    }

    public void cancelAll(Object tag) {
        for (Request<?> request : pending) {
            // A null tag matches no request here and nothing happens, unlike stock Volley, whose
            // cancelAll throws IllegalArgumentException for a null tag.
            if (tag != null && tag.equals(request.getTag())) {
                request.cancel();
            }
        }
    }

    private <T> void perform(final Request<T> request) {
        try {
            if (request.isCanceled()) {
                return;
            }
            T result;
            try {
                byte[] body = request.getMethod() == 1 ? request.getBody() : null;
                String key = request.getUrl() + (body == null ? "" : "\n" + Arrays.hashCode(body));
                byte[] data;
                try {
                    data = fetch(request, body);
                    if (request.getCacheMode() == Request.b_2.CACHE) {
                        cache.put(key, data);
                    }
                } catch (VolleyError | IOException e) {
                    data = request.getCacheMode() == Request.b_2.CACHE ? cache.get(key) : null;
                    if (data == null) {
                        throw e;
                    }
                }
                result = request.parseNetworkResponse(data);
            } catch (Exception e) {
                final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                mainHandler.post(() -> {
                    if (!request.isCanceled()) {
                        request.deliverError(error);
                    }
                });
                return;
            }
            final T delivered = result;
            mainHandler.post(() -> {
                if (!request.isCanceled()) {
                    request.deliverResponse(delivered);
                }
            });
        } finally {
            pending.remove(request);
        }
    }

    private static byte[] fetch(Request<?> request, byte[] body) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout((int) request.getTimeoutMs());
            connection.setReadTimeout((int) request.getTimeoutMs());
            connection.setRequestMethod(request.getMethod() == 1 ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Every status outside 200–299 fails here, including 304, which stock Volley answers
            // from its cache entry instead.
            if (status < 200 || status > 299) {
                throw new StopRequestException(status, "HTTP " + status + " for " + request.getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
