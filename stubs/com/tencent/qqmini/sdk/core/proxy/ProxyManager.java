/*
 * Stand-in for the QQ mini-game SDK's proxy registry (ProxyManager): the app registers its proxy
 * implementations at start, and the SDK's callers look them up by interface. The host classes the
 * SDK's build lists for an interface are created on the first lookup.
 */
package com.tencent.qqmini.sdk.core.proxy;

import com.tencent.qqmini.sdk.launcher.core.proxy.YunGameProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyManager {
    private static final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();
    private static final Map<Class<?>, String> hostProxies = Map.of(
            YunGameProxy.class, "game.torlaza.YunGameProxyImpl");

    public static <T> void register(Class<T> type, T proxy) {
        proxies.put(type, proxy);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        String hostClass = hostProxies.get(type);
        if (hostClass != null && !proxies.containsKey(type)) {
            try {
                proxies.putIfAbsent(type, Class.forName(hostClass).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                QMLog.e("ProxyManager", "no host proxy " + hostClass, e);
            }
        }
        return (T) proxies.get(type);
    }
}
