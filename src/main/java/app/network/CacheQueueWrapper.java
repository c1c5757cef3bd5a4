/*
 * Keeps the queue passed at construction and offers no methods, so no request goes through it
 * here.
 */
package app.network;

import com.android.volley.RequestQueue;

/**
 * A queue kept for requests that may be answered from the cache.
 */
public class CacheQueueWrapper {
    private final RequestQueue queue;

    public CacheQueueWrapper(RequestQueue queue) {
        this.queue = queue;
    }
}
