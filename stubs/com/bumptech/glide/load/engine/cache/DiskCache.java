/* Stand-in for Glide's DiskCache and its Factory. */
package com.bumptech.glide.load.engine.cache;

/**
 * Declares no get, put, delete or clear, unlike Glide's DiskCache.
 */
public interface DiskCache {
    interface Factory {
        DiskCache build();
    }
}
