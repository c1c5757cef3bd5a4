/*
 * Stand-in for the QQ mini-game SDK's own HTTP request and download proxies (RequestProxy,
 * DownloaderProxy), which MiniSDK.init registers unless the app registered its own. Both work on
 * OkHttp: a request answers every HTTP reply with its status, headers and body
 * (onRequestSucceed) and a transport failure with -1; a download writes a 2xx body to the file.
 */
package com.tencent.qqmini.sdk.core.proxy;

import com.tencent.qqmini.minigame.external.net.MiniOkHttpClientFactory;
import com.tencent.qqmini.sdk.launcher.core.proxy.DownloaderProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.RequestProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpProxy implements RequestProxy, DownloaderProxy {
    private static Request build(String url, byte[] body, Map<String, String> headers, String method) {
        Request.Builder builder = new Request.Builder().url(url)
                .method(method, body == null ? null : RequestBody.create(body));
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        return builder.build();
    }

    private static OkHttpClient client(long timeoutMs) {
        return MiniOkHttpClientFactory.getDownloadClient().newBuilder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
    }

    @Override
    public boolean request(String url, byte[] body, Map<String, String> headers, String method, int timeout, RequestListener listener) {
        client(timeout * 1000L).newCall(build(url, body, headers, method)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onRequestFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response reply = response) {
                    Map<String, java.util.List<String>> replyHeaders = reply.headers().toMultimap();
                    listener.onRequestHeadersReceived(reply.code(), replyHeaders);
                    listener.onRequestSucceed(reply.code(), reply.body().bytes(), replyHeaders);
                }
            }
        });
        return true;
    }

    @Override
    public boolean download(String url, Map<String, String> headers, String filePath, int timeout, DownloadListener listener) {
        client(timeout).newCall(build(url, null, headers, "GET")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response reply = response) {
                    listener.onDownloadHeadersReceived(reply.code(), reply.headers().toMultimap());
                    if (!reply.isSuccessful()) {
                        listener.onDownloadFailed(reply.code(), reply.message());
                        return;
                    }
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(reply.body().bytes());
                    }
                    listener.onDownloadSucceed(reply.code(), filePath, new DownloadListener.DownloadResult());
                }
            }
        });
        return true;
    }
}
