/*
 * Consumes the HTTP response for one DownloadItem, writing the body to its save path and keeping
 * the item's sizes, tag and state current. Events are forwarded to an optional listener.
 * createNetTask supplies the DownloadTask that requests a byte range starting at the local size.
 * onDataReceived then decides whether to resume, start over or issue the request again, streams
 * the bytes, and settles the final state. Errors reported by the network layer and IO errors while
 * writing both end in onError.
 */
package com.zendalia.ssp.base.core.download;

import android.text.TextUtils;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadListener;
import com.zendalia.ssp.base.core.frame.net.AbsNetProcessor;
import com.zendalia.ssp.base.core.frame.net.AbsNetTask;
import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.utils.FileUtils;

import core.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class DownloadProcessor extends AbsNetProcessor {
    private DownloadListener mListener;
    private DownloadItem mItem;

    DownloadProcessor(DownloadItem item) {
        this.mItem = item;
    }

    /**
     * Always marks the item with state 8 before notifying, so the state changes even when no
     * listener is set.
     */
    private void onError(int errType, String errMsg) {
        this.mItem.setCurrentState(8);
        if (this.mListener != null) {
            this.mListener.onError(this.mItem, errType, errMsg);
        }
    }

    private void onFinish(DownloadItem item) {
        item.setCurrentState(5);
        if (this.mListener != null) {
            this.mListener.onFinish(item);
        }
    }

    private void onProcessing(DownloadItem item) {
        if (this.mListener != null) {
            this.mListener.onProcessing(item);
        }
    }

    private void onStart(DownloadItem item) {
        if (this.mListener != null) {
            this.mListener.onStart(item);
        }
    }

    private void onStop(DownloadItem item) {
        if (this.mListener != null) {
            this.mListener.onStop(item);
        }
    }

    @Override
    protected AbsNetTask createNetTask() {
        return new DownloadTask(this.mItem);
    }

    @Override
    public void onAdStatusChange(int currentStatus) {
    }

    @Override
    public void onDataReceived(HttpResult result) throws Exception {
        String eTag = "";
        BufferedInputStream in = null;
        RandomAccessFile raf = null;
        try {
            try {
                eTag = "";
                eTag = result.getConnection().getHeaderField("ETag");
            } catch (Exception e) {
                e.printStackTrace();
            }
            long currentFileSize = result.getLength();
            // Without an ETag header the URL stands in as the tag, so an unchanged URL counts as
            // the same file.
            if (TextUtils.isEmpty(eTag)) {
                eTag = this.mItem.getDownLoadUrl();
            }
            // A zero total means no earlier response was recorded, so this response's length and
            // tag are stored. Otherwise a changed tag discards progress and calls process() again,
            // rather than appending bytes from a different file.
            if (this.mItem.getCurrentFileSize() == 0) {
                this.mItem.setCurrentFileSize(currentFileSize);
                this.mItem.seteTag(eTag);
            } else if (!eTag.equals(this.mItem.geteTag())) {
                // the remote file changed, restart the download from scratch
                this.mItem.setCurrentFileSize(0L);
                this.mItem.setLocalFileSize(0L);
                Logger.i("reDownLoad");
                process();
                return;
            }
            // Any code other than 206 means the body is the whole file, so writing restarts at
            // offset 0 with this length as the total.
            if (result.getCode() != HttpURLConnection.HTTP_PARTIAL) {
                this.mItem.setLocalFileSize(0L);
                this.mItem.setCurrentFileSize(currentFileSize);
            }
            File localFile = new File(this.mItem.getSavePath());
            // Deleting the old file before a fresh start keeps stale bytes past the new end from
            // remaining in it.
            if (this.mItem.getLocalFileSize() == 0 && localFile.exists()) {
                boolean deleteSuccess = localFile.delete();
                if (deleteSuccess) {
                    Logger.d("删除文件成功");
                } else {
                    Logger.e("删除文件失败");
                }
            }
            onStart(this.mItem);
            this.mItem.setCurrentState(1);
            // rwd mode writes content synchronously. Seeking to the local size appends after the
            // bytes already on disk; for example, 3000 saved bytes resumed with a 206 are written
            // from offset 3000.
            raf = new RandomAccessFile(localFile, "rwd");
            in = new BufferedInputStream(result.getInputStream());
            byte[] bytes = new byte[2048];
            raf.seek(this.mItem.getLocalFileSize());
            long last = 0;
            while (true) {
                int len = in.read(bytes);
                // Besides end of stream, any change of the item's state away from 1 ends the
                // transfer.
                if (len == -1 || this.mItem.getCurrentState() != 1) {
                    break;
                }
                raf.write(bytes, 0, len);
                this.mItem.setLocalFileSize(this.mItem.getLocalFileSize() + len);
                long current = System.currentTimeMillis();
                // Progress callbacks are throttled to at most one per second; the first chunk
                // always reports, because last starts at 0.
                if (current - last > 1000) {
                    last = current;
                    onProcessing(this.mItem);
                }
            }
            int currentState = this.mItem.getCurrentState();
            // States 3, 4 and 7 end in onStop. Any other exit finishes only if a non-zero total
            // equals the bytes written, for example 5000 of 5000; otherwise it reports a size
            // mismatch.
            if (currentState != 3 && currentState != 4 && currentState != 7) {
                if (this.mItem.getCurrentFileSize() != 0 && this.mItem.getCurrentFileSize() == this.mItem.getLocalFileSize()) {
                    onFinish(this.mItem);
                    return;
                }
                onError(-8, "File Size Cannot Match !");
                return;
            }
            onStop(this.mItem);
        } catch (IOException e) {
            // Only IOException becomes onError; other exceptions propagate to the caller, and both
            // streams are closed in finally either way.
            onError(-8, "下载失败 : " + Logger.getThrowable(e));
            e.printStackTrace();
        } finally {
            FileUtils.close(in);
            FileUtils.close(raf);
        }
    }

    @Override
    public void onErrorReceived(String msg, int errCode) {
        Logger.e("----- onErrorReceived -----");
        Logger.e("----- eroCode : " + errCode);
        Logger.e("----- eroMsg : " + msg);
        onError(-8, msg);
    }

    @Override
    public void onNetworkError() {
        // Only logs; the item's state is left as it was and the listener is not called.
        Logger.e("----- onNetworkError -----");
    }

    public void setListener(DownloadListener listener) {
        this.mListener = listener;
    }
}
