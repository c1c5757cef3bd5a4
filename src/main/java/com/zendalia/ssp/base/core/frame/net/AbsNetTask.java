package com.zendalia.ssp.base.core.frame.net;

import com.zendalia.ssp.base.core.frame.schedule.ITask;

import java.net.HttpURLConnection;

/**
 * One HTTP request: its method, URL, body and headers. AbsNetProcessor runs it.
 */
public abstract class AbsNetTask implements ITask {

    public enum ReqType {
        Get, Post
    }

    final ReqType mReqType;

    protected AbsNetTask(ReqType reqType) {
        this.mReqType = reqType;
    }

    protected abstract byte[] getEntity();

    protected abstract String getUrl() throws Exception;

    protected abstract void onAddHeaders(HttpURLConnection connection);
}
