package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

import org.json.JSONObject;

/**
 * Mini-game load callback that caches the JSON and bytes under the stored env version, cache
 * proxy, app id and entry path. The info, share ticket and result values go unused.
 */
public class MiniGameProxyLoadCallback implements MiniGameSDKLoadingFragment.AppInfoCallback {
    public final MiniGameSDKLoadingFragment fragment;
    public final String envVersion;
    public final MiniAppCacheProxy cacheProxy;
    public final String appId;
    public final String entryPath;

    public MiniGameProxyLoadCallback(MiniGameSDKLoadingFragment miniGameSDKLoadingFragment, String envVersion, MiniAppCacheProxy miniAppCacheProxy, String appId, String entryPath) {
        this.fragment = miniGameSDKLoadingFragment;
        this.envVersion = envVersion;
        this.cacheProxy = miniAppCacheProxy;
        this.appId = appId;
        this.entryPath = entryPath;
    }

    @Override
    public void onAppInfoResult(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long resultCode, String resultMessage) {
        MiniGameSDKLoadingFragment.saveIdInfo(this.fragment, appInfoJson, appInfoPb, this.envVersion, this.cacheProxy, this.appId, this.entryPath);
    }
}
