/* Stand-in for the QQ mini-game SDK's thread helper (ThreadManager): a UI handler, a worker handler and pools. */
package com.tencent.qqmini.sdk.core.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static Handler subThreadHandler;
    private static final ExecutorService netPool = Executors.newCachedThreadPool();
    private static final ExecutorService diskPool = Executors.newSingleThreadExecutor();

    public static Handler getUIHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static synchronized Handler getSubThreadHandler() {
        if (subThreadHandler == null) {
            HandlerThread thread = new HandlerThread("mini-sub-thread");
            thread.start();
            subThreadHandler = new Handler(thread.getLooper());
        }
        return subThreadHandler;
    }

    public static void runNetTask(Runnable task) {
        netPool.execute(task);
    }

    public static void executeOnDiskIOThreadPool(Runnable task) {
        diskPool.execute(task);
    }
}
