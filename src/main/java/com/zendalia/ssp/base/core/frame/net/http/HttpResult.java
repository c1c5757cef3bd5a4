package com.zendalia.ssp.base.core.frame.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer of one request, read from its open connection.
 */
public class HttpResult {
    private final HttpURLConnection mConnection;
    private final int mCode;

    public HttpResult(HttpURLConnection connection, int code) {
        this.mConnection = connection;
        this.mCode = code;
    }

    public HttpURLConnection getConnection() {
        return mConnection;
    }

    public int getCode() {
        return mCode;
    }

    /** Content-Length of the body, -1 when the server sent none. */
    public long getLength() {
        return mConnection.getContentLengthLong();
    }

    public InputStream getInputStream() throws IOException {
        return mConnection.getInputStream();
    }

    /** The whole body as UTF-8 text. */
    public String getString() throws IOException {
        InputStream in = getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
