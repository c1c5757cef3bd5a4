/* Stand-in for the QQ mini-game SDK's file download proxy (DownloaderProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import java.util.List;
import java.util.Map;

public interface DownloaderProxy {
    boolean download(String url, Map<String, String> headers, String filePath, int timeout, DownloadListener listener);

    interface DownloadListener {
        void onDownloadProgress(float progress, long downloadSize, long totalSize);

        void onDownloadSucceed(int statusCode, String filePath, DownloadResult result);

        void onDownloadFailed(int statusCode, String errorMsg);

        void onDownloadHeadersReceived(int responseCode, Map<String, List<String>> headers);

        class DownloadResult {
        }
    }
}
