/*
 * Describes the GET request for one DownloadItem: its URL, an empty body, and a Range header
 * asking the server to continue from the bytes already saved.
 */
package com.zendalia.ssp.base.core.download;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.io.File;
import java.net.HttpURLConnection;

class DownloadTask extends AbsNetTask {
    private DownloadItem downloadItem;

    DownloadTask(DownloadItem item) {
        super(AbsNetTask.ReqType.Get);
        this.downloadItem = item;
    }

    @Override
    protected byte[] getEntity() {
        return new byte[0];
    }

    @Override
    public ITask.LaunchMode getLaunchMode() {
        return ITask.LaunchMode.ADD_NEW;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getUrl() throws Exception {
        return this.downloadItem.getDownLoadUrl();
    }

    /**
     * When a total was recorded earlier, the local size is re-read from the file on disk (0 if the
     * file is missing), so the range matches what exists: 3000 bytes on disk sends bytes=3000-.
     * With no recorded total, the item's stored local size is used as is, and 0 asks for the whole
     * file.
     */
    @Override
    protected void onAddHeaders(HttpURLConnection conn) {
        if (this.downloadItem.getCurrentFileSize() != 0) {
            File localFile = new File(this.downloadItem.getSavePath());
            if (localFile.exists()) {
                this.downloadItem.setLocalFileSize(localFile.length());
            } else {
                this.downloadItem.setLocalFileSize(0L);
            }
        }
        long local = this.downloadItem.getLocalFileSize();
        conn.setRequestProperty("Range", "bytes=" + local + "-");
    }
}
