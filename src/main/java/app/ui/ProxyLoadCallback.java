package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Load callback that forwards the loaded JSON and bytes to the fragment together with the env
 * version, cache proxy, app id and entry path fixed at construction. The MiniAppInfo and the
 * other callback values go unused.
 */
public class ProxyLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final String envVersion;
    public final MiniAppCacheProxy cacheProxy;
    public final String appId;
    public final String entryPath;

    public ProxyLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, String envVersion, MiniAppCacheProxy miniAppCacheProxy, String appId, String entryPath) {
        this.fragment = miniAppInfoLoadingFragment;
        this.envVersion = envVersion;
        this.cacheProxy = miniAppCacheProxy;
        this.appId = appId;
        this.entryPath = entryPath;
    }

    @Override
    public void a(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg) {
        MiniAppInfoLoadingFragment.qm_a(this.fragment, appInfoJson, appInfoPb, this.envVersion, this.cacheProxy, this.appId, this.entryPath);
    }
}
