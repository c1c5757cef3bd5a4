/* Stand-in for Glide's LruResourceCache: holds the memory cache size the GlideModule chose. */
package com.bumptech.glide.load.engine.cache;

public class LruResourceCache {
    private final long maxSize;

    public LruResourceCache(long maxSize) {
        this.maxSize = maxSize;
    }
}
