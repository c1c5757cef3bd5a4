/* Stand-in for the QQ mini-game SDK's HTTP client factory (MiniOkHttpClientFactory), on OkHttp. */
package com.tencent.qqmini.minigame.external.net;

import okhttp3.OkHttpClient;

public class MiniOkHttpClientFactory {
    private static final OkHttpClient DOWNLOAD_CLIENT = new OkHttpClient();

    public static OkHttpClient getDownloadClient() {
        return DOWNLOAD_CLIENT;
    }
}
