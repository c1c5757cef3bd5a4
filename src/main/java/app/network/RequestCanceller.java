/*
 * Wraps one queue; cancel passes the tag to cancelAll, which cancels every request in that queue
 * carrying an equal tag.
 */
package app.network;

import com.android.volley.RequestQueue;

/**
 * Cancels the requests of one queue by their tag.
 */
public class RequestCanceller {
    private final RequestQueue queue;

    public RequestCanceller(RequestQueue queue) {
        this.queue = queue;
    }

    public void cancel(String tag) {
        queue.cancelAll(tag);
    }
}
