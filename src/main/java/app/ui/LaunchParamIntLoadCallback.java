package app.ui;

import app.report.AppReporter;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Launch callback that also passes the callback's str to the fragment and ends with an int mode.
 * Unlike LaunchParamLoadCallback it never predownloads.
 */
public class LaunchParamIntLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String pagePath;
    public final MiniAppCacheProxy cacheProxy;
    public final String source;
    public final int mode;

    public LaunchParamIntLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, LaunchParam launchParam, String str, MiniAppCacheProxy miniAppCacheProxy, String str2, int i) {
        this.fragment = miniAppInfoLoadingFragment;
        this.launchParam = launchParam;
        this.pagePath = str;
        this.cacheProxy = miniAppCacheProxy;
        this.source = str2;
        this.mode = i;
    }

    @Override
    public void a(JSONObject resultOrData, byte[] data, MiniAppInfo miniAppInfo, String str, long j, String str2) {
        // The result goes to the fragment before the data is forwarded. The report and the final
        // fragment call follow in that order.
        this.fragment.qm_a(j, str2, miniAppInfo, str, this.launchParam, this.pagePath);
        MiniAppInfoLoadingFragment.qm_a(this.fragment, resultOrData, data, str, this.cacheProxy, this.source, mode);
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        this.fragment.qm_a();
    }
}
