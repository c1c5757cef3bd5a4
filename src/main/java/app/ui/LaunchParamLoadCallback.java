/*
 * Receives loaded mini-app data for a MiniAppInfoLoadingFragment, keyed by env version, app id and
 * entry path. It hands the result and info to the fragment with the launch parameter and custom
 * info, and passes the JSON and bytes on with the cache proxy. It then reports the load, starts a
 * package predownload for mini games, and finally calls the fragment's no-argument qm_a.
 */
package app.ui;

import app.report.AppReporter;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

public class LaunchParamLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String customInfo;
    public final String envVersion;
    public final MiniAppCacheProxy cacheProxy;
    public final String appId;
    public final String entryPath;

    public LaunchParamLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, LaunchParam launchParam, String customInfo, String envVersion, MiniAppCacheProxy miniAppCacheProxy, String appId, String entryPath) {
        this.fragment = miniAppInfoLoadingFragment;
        this.launchParam = launchParam;
        this.customInfo = customInfo;
        this.envVersion = envVersion;
        this.cacheProxy = miniAppCacheProxy;
        this.appId = appId;
        this.entryPath = entryPath;
    }

    @Override
    public void a(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg) {
        // Unlike the link-based callback, this one does not forward the shareTicket argument.
        this.fragment.qm_a(retCode, errMsg, miniAppInfo, this.launchParam, this.customInfo);
        MiniAppInfoLoadingFragment.qm_a(this.fragment, appInfoJson, appInfoPb, this.envVersion, cacheProxy, appId, entryPath);
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        // The predownload runs only for a non-null info whose engine type is mini game, and it is
        // given no callback.
        if (miniAppInfo != null && miniAppInfo.isEngineTypeMiniGame()) {
            AppLoaderFactory.g().getMiniServer().preDownloadPkg(miniAppInfo, null);
        }
        this.fragment.qm_a();
    }
}
