/* Stand-in for the Bonree APM agent's OkHttp hook: hands on to the client. */
package com.bonree.sdk.agent.engine.external;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Instrumentation {
    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
