package app.ui;

import app.report.AppReporter;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

import org.json.JSONObject;

/**
 * Mini-game launch callback. It lets the fragment launch from the result, caches the data, reports
 * the load, and finishes loading only when the launch returns true.
 */
public class MiniGameLaunchLoadCallback implements MiniGameSDKLoadingFragment.AppInfoCallback {
    public final MiniGameSDKLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String customInfo;
    public final String envVersion;
    public final MiniAppCacheProxy cacheProxy;
    public final String appId;
    public final String entryPath;

    public MiniGameLaunchLoadCallback(MiniGameSDKLoadingFragment miniGameSDKLoadingFragment, LaunchParam launchParam, String customInfo, String envVersion, MiniAppCacheProxy miniAppCacheProxy, String appId, String entryPath) {
        this.fragment = miniGameSDKLoadingFragment;
        this.launchParam = launchParam;
        this.customInfo = customInfo;
        this.envVersion = envVersion;
        this.cacheProxy = miniAppCacheProxy;
        this.appId = appId;
        this.entryPath = entryPath;
    }

    @Override
    public void onAppInfoResult(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long resultCode, String resultMessage) {
        boolean launched = fragment.launchFromInfo(resultCode, resultMessage, miniAppInfo, this.launchParam, this.customInfo, false);
        // The data is cached and the load reported whether or not launched is true.
        MiniGameSDKLoadingFragment.saveIdInfo(fragment, appInfoJson, appInfoPb, this.envVersion, this.cacheProxy, this.appId, this.entryPath);
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        // Only a true result from the launch leads on to finishLoading.
        if (launched) {
            this.fragment.finishLoading();
        }
    }
}
