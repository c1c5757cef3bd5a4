package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Load callback that forwards the loaded JSON and bytes to the fragment together with the app id,
 * cache proxy, page path and source fixed at construction. The MiniAppInfo and the other callback
 * values go unused.
 */
public class ProxyLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final String appId;
    public final MiniAppCacheProxy cacheProxy;
    public final String pagePath;
    public final String source;

    public ProxyLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, String str, MiniAppCacheProxy miniAppCacheProxy, String str2, String str3) {
        this.fragment = miniAppInfoLoadingFragment;
        this.appId = str;
        this.cacheProxy = miniAppCacheProxy;
        this.pagePath = str2;
        this.source = str3;
    }

    @Override
    public void a(JSONObject resultOrData, byte[] data, MiniAppInfo miniAppInfo, String str, long j, String str2) {
        MiniAppInfoLoadingFragment.qm_a(this.fragment, resultOrData, data, this.appId, this.cacheProxy, this.pagePath, this.source);
    }
}
