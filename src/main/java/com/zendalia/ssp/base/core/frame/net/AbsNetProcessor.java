package com.zendalia.ssp.base.core.frame.net;

import com.zendalia.ssp.base.core.frame.net.http.HttpResult;
import com.zendalia.ssp.base.core.frame.schedule.ITask;

import core.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds a request task, queues it on the SDK's worker thread, runs the HTTP call and hands the
 * answer to the callbacks there: 2xx to onDataReceived, any other status or a failure to build or
 * read the request to onErrorReceived, and a failed connection to onNetworkError.
 */
public abstract class AbsNetProcessor {
    private static final int TIMEOUT = 15000;
    private static final ExecutorService SCHEDULER = Executors.newSingleThreadExecutor();
    /** The newest queued REPLACE_OLD task of each name; an older one is dropped when its turn comes. */
    private static final Map<String, ITask> QUEUED = new HashMap<>();

    protected abstract AbsNetTask createNetTask();

    public abstract void onAdStatusChange(int status);

    public abstract void onDataReceived(HttpResult result) throws Exception;

    public abstract void onErrorReceived(String errorMsg, int errorCode);

    public abstract void onNetworkError();

    public void process() {
        final AbsNetTask task = createNetTask();
        final boolean replaceOld = task.getLaunchMode() == ITask.LaunchMode.REPLACE_OLD;
        if (replaceOld) {
            synchronized (QUEUED) {
                QUEUED.put(task.getName(), task);
            }
        }
        SCHEDULER.execute(new Runnable() {
            @Override
            public void run() {
                if (replaceOld) {
                    synchronized (QUEUED) {
                        if (QUEUED.get(task.getName()) != task) {
                            return;
                        }
                        QUEUED.remove(task.getName());
                    }
                }
                execute(task);
            }
        });
    }

    private void execute(AbsNetTask task) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setRequestMethod(task.mReqType == AbsNetTask.ReqType.Post ? "POST" : "GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            task.onAddHeaders(connection);
        } catch (Exception e) {
            onErrorReceived(String.valueOf(e), -1);
            return;
        }
        try {
            try {
                byte[] entity = task.getEntity();
                if (task.mReqType == AbsNetTask.ReqType.Post && entity != null) {
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(entity);
                    out.close();
                }
                connection.connect();
            } catch (IOException e) {
                Logger.w("request failed: " + e);
                onNetworkError();
                return;
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                onErrorReceived(connection.getResponseMessage(), code);
                return;
            }
            onDataReceived(new HttpResult(connection, code));
        } catch (Exception e) {
            onErrorReceived(String.valueOf(e), -1);
        } finally {
            connection.disconnect();
        }
    }
}
