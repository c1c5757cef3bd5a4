package com.zendalia.ssp.base.core.download.bean;

/**
 * One file to download: where from, where to, and how far it got. State 1 is downloading, 5
 * finished, 8 failed, 3, 4 and 7 stopped.
 */
public class DownloadItem {
    private final String downLoadUrl;
    private final String savePath;
    private volatile int currentState;
    private long currentFileSize;
    private long localFileSize;
    private String eTag;

    public DownloadItem(String downLoadUrl, String savePath) {
        this.downLoadUrl = downLoadUrl;
        this.savePath = savePath;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /** The whole file's size, 0 before the first answer. */
    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    /** The bytes already written to the save path. */
    public long getLocalFileSize() {
        return localFileSize;
    }

    public void setLocalFileSize(long localFileSize) {
        this.localFileSize = localFileSize;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }
}
