/*
 * Runs NetTasks on the shared network pool and delivers each result back on the main thread
 * through a Handler bound to the main looper.
 */
package task;

import android.content.Context;
import android.os.Handler;

import app.concurrent.ThreadPools;

import java.util.concurrent.RejectedExecutionException;

public class TaskRunner {
    private final Handler mainHandler;

    public TaskRunner(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Runs the task on the network pool. Returns false when the pool refuses it.
     */
    public <T> boolean execute(final NetTask<T> task) {
        try {
            // fetch() blocks on a pool thread and its result is then posted to the main handler,
            // so listeners run only on the main thread, never on the pool.
            ThreadPools.netExecutor.getValue().execute(new Runnable() {
                @Override
                public void run() {
                    final T result = task.fetch();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is checked when the result arrives, not when the task
                            // is queued.
                            if (task.listener != null) {
                                task.listener.onResult(result);
                            }
                        }
                    });
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}
