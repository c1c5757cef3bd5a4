package app.ui;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

import org.json.JSONObject;

/**
 * Load callback that forwards the JSON, bytes and the callback's share ticket to the fragment,
 * together with the stored cache proxy, link and link type.
 */
public class ProxyIntLoadCallback implements MiniAppInfoLoadingFragment.f_2 {
    public final MiniAppInfoLoadingFragment fragment;
    public final MiniAppCacheProxy cacheProxy;
    public final String link;
    public final int linkType;

    public ProxyIntLoadCallback(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment, MiniAppCacheProxy miniAppCacheProxy, String link, int linkType) {
        this.fragment = miniAppInfoLoadingFragment;
        this.cacheProxy = miniAppCacheProxy;
        this.link = link;
        this.linkType = linkType;
    }

    @Override
    public void a(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg) {
        // Of the load results, only the JSON, the bytes and the share ticket are used here.
        MiniAppInfoLoadingFragment.qm_a(this.fragment, appInfoJson, appInfoPb, shareTicket, this.cacheProxy, this.link, linkType);
    }
}
