package com.zendalia.ssp.base.core.download.listener;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;

public interface DownloadListener {
    void onStart(DownloadItem item);

    void onProcessing(DownloadItem item);

    void onFinish(DownloadItem item);

    void onStop(DownloadItem item);

    void onError(DownloadItem item, int type, String msg);
}
