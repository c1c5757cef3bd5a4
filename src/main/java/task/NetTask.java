/*
 * Pairs a result-producing fetch with the listener TaskRunner notifies; the listener may be null,
 * and TaskRunner checks for that before delivering.
 */
package task;

import cn.dradaria.accountsdk.http.NetResponseListener;

/**
 * A blocking network call: TaskRunner runs fetch() off the main thread and hands the result to
 * the listener on the main thread.
 */
public abstract class NetTask<T> {
    final NetResponseListener<T> listener;

    public NetTask(NetResponseListener<T> listener) {
        this.listener = listener;
    }

    public abstract T fetch();
}
