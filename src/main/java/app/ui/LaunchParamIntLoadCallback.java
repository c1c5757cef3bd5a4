/*
 * Receives loaded mini-app data for a MiniAppInfoLoadingFragment and runs four steps in order. It
 * first hands the result code, message, info, share ticket, launch parameter and custom info to
 * the fragment. It then passes the JSON and bytes on with the share ticket, cache proxy, link and
 * link type. Finally it reports the load and calls the fragment's no-argument qm_a.
 */
package app.ui;

import app.report.AppReporter;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Launch callback that also passes the share ticket to the fragment and caches the data under the
 * link and link type.
 * Unlike LaunchParamLoadCallback it never predownloads.
 */
public class LaunchParamIntLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String customInfo;
    public final MiniAppCacheProxy cacheProxy;
    public final String link;
    public final int linkType;

    public LaunchParamIntLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, LaunchParam launchParam, String customInfo, MiniAppCacheProxy miniAppCacheProxy, String link, int linkType) {
        this.fragment = miniAppInfoLoadingFragment;
        this.launchParam = launchParam;
        this.customInfo = customInfo;
        this.cacheProxy = miniAppCacheProxy;
        this.link = link;
        this.linkType = linkType;
    }

    @Override
    public void a(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg) {
        this.fragment.qm_a(retCode, errMsg, miniAppInfo, shareTicket, this.launchParam, this.customInfo);
        MiniAppInfoLoadingFragment.qm_a(this.fragment, appInfoJson, appInfoPb, shareTicket, this.cacheProxy, this.link, linkType);
        // The report uses the fixed event 1028 and label "main_loading", with a type derived from
        // the info.
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        this.fragment.qm_a();
    }
}
