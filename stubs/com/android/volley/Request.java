/*
 * Stand-in for the app's Volley fork: Request. Holds what the caller sets (U cache mode, b0 tag,
 * W retry policy, V timeout, b headers, w() form params); a RequestQueue performs it. A subclass
 * parses the body (parseNetworkResponse, on the worker thread) and delivers the result
 * (deliverResponse, on the main thread).
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {
    /** Cache mode: HTTP always asks the server; CACHE falls back to the last good answer when it can't. */
    public enum b_2 { HTTP, CACHE }

    /** Retry policy: NORMAL tries once. */
    public enum c_2 { NORMAL }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private b_2 cacheMode = b_2.HTTP;
    private c_2 retryPolicy = c_2.NORMAL;
    private long timeoutMs = 10000;
    private Object tag;
    private final Map<String, String> headers = new HashMap<>();
    private volatile boolean canceled;

    /** method: 0 GET, 1 POST. */
    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public b_2 getCacheMode() {
        return cacheMode;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void U(b_2 mode) {
        cacheMode = mode;
    }

    public void b0(Object tag) {
        this.tag = tag;
    }

    public void W(c_2 policy) {
        retryPolicy = policy;
    }

    public void V(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void b(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /** The form params of the body; none by default. */
    protected Map<String, Object> w() throws AuthFailureError {
        return null;
    }

    /** The w() params form-encoded in UTF-8, or null without params. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, Object> params = w();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    protected abstract T parseNetworkResponse(byte[] data) throws VolleyError;

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
