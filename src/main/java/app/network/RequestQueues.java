/*
 * Builds queues that differ only in their network thread count; the context, cache size and mode
 * arguments are not used.
 */
package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * Makes the request queues of the store API.
 */
public class RequestQueues {
    private static final int DEFAULT_THREADS = 4;

    public static RequestQueue newDefaultQueue(Context context) {
        return new RequestQueue(DEFAULT_THREADS);
    }

    /** A queue with the given number of network threads (the default when 0). */
    public static RequestQueue newQueue(Context context, int threads, int cacheSize, int mode) {
        // Any count of 0 or below falls back: 0 or -2 gives 4 threads, 6 gives 6.
        return new RequestQueue(threads > 0 ? threads : DEFAULT_THREADS);
    }
}
