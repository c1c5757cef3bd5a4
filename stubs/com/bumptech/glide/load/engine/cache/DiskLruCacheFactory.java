/* Stand-in for Glide's DiskLruCacheFactory: build() makes the cache folder and returns a cache handle for it. */
package com.bumptech.glide.load.engine.cache;

import java.io.File;

public class DiskLruCacheFactory implements DiskCache.Factory {
    private final File directory;
    private final long maxSize;

    public DiskLruCacheFactory(String diskCacheFolder, String diskCacheName, long diskCacheSize) {
        this.directory = new File(diskCacheFolder, diskCacheName);
        this.maxSize = diskCacheSize;
    }

    @Override
    public DiskCache build() {
        if (!directory.mkdirs() && !directory.isDirectory()) {
            return null;
        }
        // The handle ignores maxSize and stores nothing, while Glide returns a DiskLruCacheWrapper
        // capped at that size.
        return new DiskCache() {
        };
    }
}
