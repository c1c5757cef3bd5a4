/*
 * Turns the app info fetched for a link into a launch, using six fields fixed at construction. The
 * steps run in a fixed order: launch, cache, report, and then finishLoading only if the launch
 * returned true. Caching and reporting still happen when the launch fails or when retCode carries
 * an error.
 */
package loading;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

import org.json.JSONObject;

import app.report.AppReporter;

/**
 * Launch-by-link callback: launches from the answer with its share ticket, caches the data under
 * the link, reports the load, and finishes loading only when the launch returns true.
 */
public class MiniGameLinkLoadCallback implements MiniGameSDKLoadingFragment.AppInfoCallback {
    public final MiniGameSDKLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String customInfo;
    public final MiniAppCacheProxy cacheProxy;
    public final String link;
    public final int linkType;

    public MiniGameLinkLoadCallback(MiniGameSDKLoadingFragment fragment, LaunchParam launchParam, String customInfo,
            MiniAppCacheProxy cacheProxy, String link, int linkType) {
        this.fragment = fragment;
        this.launchParam = launchParam;
        this.customInfo = customInfo;
        this.cacheProxy = cacheProxy;
        this.link = link;
        this.linkType = linkType;
    }

    @Override
    public void onAppInfoResult(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg) {
        // The returned boolean is the only success signal used here; retCode is passed on and not
        // checked in this class.
        boolean launched = fragment.launchFromInfoWithTicket(retCode, errMsg, miniAppInfo, shareTicket, launchParam, customInfo, false);
        MiniGameSDKLoadingFragment.saveLinkInfo(fragment, appInfoJson, appInfoPb, shareTicket, cacheProxy, link, linkType);
        // The report type comes from the same app info through AppReporter.reportType.
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        if (launched) {
            fragment.finishLoading();
        }
    }
}
