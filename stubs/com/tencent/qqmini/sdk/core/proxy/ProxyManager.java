/*
 * Stand-in for the QQ mini-game SDK's proxy registry (ProxyManager): the app registers its proxy
 * implementations at start, and the SDK's callers look them up by interface.
 */
package com.tencent.qqmini.sdk.core.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyManager {
    private static final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T proxy) {
        proxies.put(type, proxy);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) proxies.get(type);
    }
}
