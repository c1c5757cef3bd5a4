/* Stand-in for the QQ mini-game SDK's app-info cache proxy (MiniAppCacheProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

public interface MiniAppCacheProxy {
    boolean enableMiniAppCache();

    byte[] getIdInfo(String appId, String entryPath);

    LinkData getLinkInfo(String link, int linkType);

    boolean saveIdInfo(String appId, String entryPath, byte[] appInfo, long time);

    boolean saveLinkInfo(String link, int linkType, String shareTicket, byte[] appInfo, long time);

    class LinkData {
        public byte[] appInfo;
        public String shareTicket;
    }
}
