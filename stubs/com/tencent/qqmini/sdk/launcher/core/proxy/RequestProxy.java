/* Stand-in for the QQ mini-game SDK's HTTP request proxy (RequestProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import java.util.List;
import java.util.Map;

public interface RequestProxy {
    boolean request(String url, byte[] body, Map<String, String> headers, String method, int timeout, RequestListener listener);

    interface RequestListener {
        void onRequestFailed(int code, String errorMsg);

        void onRequestHeadersReceived(int code, Map<String, List<String>> headers);

        void onRequestSucceed(int code, byte[] body, Map<String, List<String>> headers);
    }
}
