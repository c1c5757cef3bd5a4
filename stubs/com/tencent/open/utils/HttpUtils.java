/* Stand-in for QQ Connect's HTTP helper failures (HttpUtils.NetworkUnavailableException, HttpStatusException). */
package com.tencent.open.utils;

public final class HttpUtils {
    private HttpUtils() {
    }

    public static class NetworkUnavailableException extends Exception {
    }

    public static class HttpStatusException extends Exception {
    }
}
