/*
 * An app-info callback that ignores the result's MiniAppInfo, retCode and errMsg. It passes the
 * JSON, the protobuf bytes and the share ticket to saveLinkInfo, along with the cache proxy, link
 * and link type fixed at construction. It never launches the game and never finishes loading, so
 * the running game is unaffected.
 */
package loading;

import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

import org.json.JSONObject;

/**
 * After a launch from the link cache, the fresh answer only refreshes the cache under the link.
 */
public class MiniGameLinkCacheCallback implements MiniGameSDKLoadingFragment.AppInfoCallback {
    public final MiniGameSDKLoadingFragment fragment;
    public final MiniAppCacheProxy cacheProxy;
    public final String link;
    public final int linkType;

    public MiniGameLinkCacheCallback(MiniGameSDKLoadingFragment fragment, MiniAppCacheProxy cacheProxy, String link, int linkType) {
        this.fragment = fragment;
        this.cacheProxy = cacheProxy;
        this.link = link;
        this.linkType = linkType;
    }

    @Override
    public void onAppInfoResult(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg) {
        MiniGameSDKLoadingFragment.saveLinkInfo(fragment, appInfoJson, appInfoPb, shareTicket, cacheProxy, link, linkType);
    }
}
