package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

import org.json.JSONObject;

/**
 * Mini-game load callback that forwards the JSON and bytes with the stored app id, cache proxy,
 * page path and source. The info, trace id and result values go unused.
 */
public class MiniGameProxyLoadCallback implements MiniGameSDKLoadingFragment.c_2 {
    public final MiniGameSDKLoadingFragment fragment;
    public final String appId;
    public final MiniAppCacheProxy cacheProxy;
    public final String pagePath;
    public final String source;

    public MiniGameProxyLoadCallback(MiniGameSDKLoadingFragment miniGameSDKLoadingFragment, String str, MiniAppCacheProxy miniAppCacheProxy, String str2, String str3) {
        this.fragment = miniGameSDKLoadingFragment;
        this.appId = str;
        this.cacheProxy = miniAppCacheProxy;
        this.pagePath = str2;
        this.source = str3;
    }

    @Override
    public void a(JSONObject resultOrData, byte[] data, MiniAppInfo miniAppInfo, String traceId, long resultCode, String resultMessage) {
        MiniGameSDKLoadingFragment.qm_a(this.fragment, resultOrData, data, this.appId, this.cacheProxy, this.pagePath, this.source);
    }
}
