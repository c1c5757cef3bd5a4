package app.ui;

import app.report.AppReporter;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Load callback for a launch with a LaunchParam. It passes the result to the fragment, forwards
 * the data, reports the load and may predownload the package.
 */
public class LaunchParamLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String pagePath;
    public final String source;
    public final MiniAppCacheProxy cacheProxy;
    public final String sceneId;
    public final String extra;

    public LaunchParamLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, LaunchParam launchParam, String str, String str2, MiniAppCacheProxy miniAppCacheProxy, String str3, String str4) {
        this.fragment = miniAppInfoLoadingFragment;
        this.launchParam = launchParam;
        this.pagePath = str;
        this.source = str2;
        this.cacheProxy = miniAppCacheProxy;
        this.sceneId = str3;
        this.extra = str4;
    }

    @Override
    public void a(JSONObject resultOrData, byte[] data, MiniAppInfo miniAppInfo, String str, long j, String str2) {
        // Runs first, with the result code and message from the load, before the data is handed
        // over.
        this.fragment.qm_a(j, str2, miniAppInfo, this.launchParam, this.pagePath);
        MiniAppInfoLoadingFragment.qm_a(this.fragment, resultOrData, data, this.source, cacheProxy, sceneId, extra);
        // Reported with 1028 and "main_loading" on every completed load, whatever the result.
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        // Only mini games are predownloaded. A null info skips this step.
        if (miniAppInfo != null && miniAppInfo.isEngineTypeMiniGame()) {
            AppLoaderFactory.g().getMiniServer().preDownloadPkg(miniAppInfo, null);
        }
        // Called last, after the report and any predownload.
        this.fragment.qm_a();
    }
}
