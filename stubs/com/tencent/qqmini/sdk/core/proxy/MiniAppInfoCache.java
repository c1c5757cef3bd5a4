/*
 * Stand-in for the mini-game SDK's own app-info cache (MiniAppCacheProxy): the StApiAppInfo bytes
 * the loading screen saves by app id and entry path, or by link (with its share ticket), kept in
 * the SDK's MMKV store "mini_app_info_cache".
 */
package com.tencent.qqmini.sdk.core.proxy;

import android.util.Base64;

import com.tencent.qqmini.mmkv.MMKV;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;

public class MiniAppInfoCache implements MiniAppCacheProxy {

    @Override
    public boolean enableMiniAppCache() {
        return true;
    }

    @Override
    public byte[] getIdInfo(String appId, String entryPath) {
        return read("id:" + appId + ":" + entryPath);
    }

    @Override
    public LinkData getLinkInfo(String link, int linkType) {
        byte[] appInfo = read("link:" + linkType + ":" + link);
        if (appInfo == null) {
            return null;
        }
        LinkData data = new LinkData();
        data.appInfo = appInfo;
        data.shareTicket = store().decodeString("ticket:" + linkType + ":" + link, "");
        return data;
    }

    @Override
    public boolean saveIdInfo(String appId, String entryPath, byte[] appInfo, long time) {
        return store().encode("id:" + appId + ":" + entryPath, Base64.encodeToString(appInfo, Base64.NO_WRAP));
    }

    @Override
    public boolean saveLinkInfo(String link, int linkType, String shareTicket, byte[] appInfo, long time) {
        return store().encode("ticket:" + linkType + ":" + link, shareTicket == null ? "" : shareTicket)
                && store().encode("link:" + linkType + ":" + link, Base64.encodeToString(appInfo, Base64.NO_WRAP));
    }

    private static byte[] read(String key) {
        String value = store().decodeString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    private static MMKV store() {
        return MMKV.mmkvWithID("mini_app_info_cache", MMKV.MULTI_PROCESS_MODE);
    }
}
