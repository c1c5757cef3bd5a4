/*
 * Stand-in for the QQ mini-game SDK's app-info loading screen for mini apps (MiniAppInfoLoadingFragment),
 * with the obfuscated members its callbacks call. The SDK's own loading flow is not rebuilt: launch
 * and cache calls do nothing, qm_a() closes the screen.
 */
package com.tencent.qqmini.sdk.ui;

import android.app.Activity;
import android.view.View;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.ui.MiniBaseFragment;

import org.json.JSONObject;

public class MiniAppInfoLoadingFragment extends MiniBaseFragment {
    private View loadingView;

    // The app-info callback (f_2.a = onAppInfoResult).
    public interface f_2 {
        void a(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo info, String shareTicket, long retCode, String errMsg);
    }

    public static View qm_a(MiniAppInfoLoadingFragment fragment) {
        return fragment.loadingView;
    }

    public void qm_a(long retCode, String errMsg, MiniAppInfo info, LaunchParam launchParam, String customInfo) {
    }

    public void qm_a(long retCode, String errMsg, MiniAppInfo info, String shareTicket, LaunchParam launchParam, String customInfo) {
    }

    public static void qm_a(MiniAppInfoLoadingFragment fragment, JSONObject appInfoJson, byte[] appInfoPb, String envVersion,
            MiniAppCacheProxy cacheProxy, String appId, String entryPath) {
    }

    public static void qm_a(MiniAppInfoLoadingFragment fragment, JSONObject appInfoJson, byte[] appInfoPb, String shareTicket,
            MiniAppCacheProxy cacheProxy, String link, int linkType) {
    }

    public void qm_a() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
