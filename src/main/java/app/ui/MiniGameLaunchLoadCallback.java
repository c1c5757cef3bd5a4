package app.ui;

import app.report.AppReporter;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

import org.json.JSONObject;

/**
 * Mini-game launch callback. It lets the fragment check the result, forwards the data, reports the
 * load, and goes on only when that check returns true.
 */
public class MiniGameLaunchLoadCallback implements MiniGameSDKLoadingFragment.c_2 {
    public final MiniGameSDKLoadingFragment fragment;
    public final LaunchParam launchParam;
    public final String pagePath;
    public final String source;
    public final MiniAppCacheProxy cacheProxy;
    public final String sceneId;
    public final String extra;

    public MiniGameLaunchLoadCallback(MiniGameSDKLoadingFragment miniGameSDKLoadingFragment, LaunchParam launchParam, String str, String str2, MiniAppCacheProxy miniAppCacheProxy, String str3, String str4) {
        this.fragment = miniGameSDKLoadingFragment;
        this.launchParam = launchParam;
        this.pagePath = str;
        this.source = str2;
        this.cacheProxy = miniAppCacheProxy;
        this.sceneId = str3;
        this.extra = str4;
    }

    @Override
    public void a(JSONObject jSONObject, byte[] bArr, MiniAppInfo miniAppInfo, String traceId, long resultCode, String resultMessage) {
        boolean launched = fragment.qm_a(resultCode, resultMessage, miniAppInfo, this.launchParam, this.pagePath, false);
        // The data is forwarded and the load reported whether or not launched is true.
        MiniGameSDKLoadingFragment.qm_a(fragment, jSONObject, bArr, this.source, this.cacheProxy, this.sceneId, this.extra);
        AppReporter.report(miniAppInfo, 1028, "main_loading", AppReporter.reportType(miniAppInfo));
        // Only a true result from the check leads on to qm_c.
        if (launched) {
            this.fragment.qm_c();
        }
    }
}
