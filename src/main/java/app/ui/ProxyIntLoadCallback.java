package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Load callback that forwards the JSON, bytes and the callback's own str to the fragment, together
 * with the stored cache proxy, page path and int code.
 */
public class ProxyIntLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final MiniAppCacheProxy cacheProxy;
    public final String pagePath;
    public final int launchCode;

    public ProxyIntLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, MiniAppCacheProxy miniAppCacheProxy, String str, int i) {
        this.fragment = miniAppInfoLoadingFragment;
        this.cacheProxy = miniAppCacheProxy;
        this.pagePath = str;
        this.launchCode = i;
    }

    @Override
    public void a(JSONObject resultOrData, byte[] data, MiniAppInfo miniAppInfo, String str, long j, String str2) {
        // Of the load results, only the JSON, the bytes and str are used here.
        MiniAppInfoLoadingFragment.qm_a(this.fragment, resultOrData, data, str, this.cacheProxy, this.pagePath, launchCode);
    }
}
