/* Stand-in for Glide's GlideBuilder: collects the caches a GlideModule sets and builds Glide from them. */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

public class GlideBuilder {
    private LruResourceCache memoryCache;
    private LruBitmapPool bitmapPool;
    private DiskCache.Factory diskCacheFactory;

    public GlideBuilder setMemoryCache(LruResourceCache memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public GlideBuilder setBitmapPool(LruBitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
        return this;
    }

    public GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;
        return this;
    }

    Glide build(Context context) {
        MemorySizeCalculator sizes = new MemorySizeCalculator.Builder(context).build();
        if (memoryCache == null) {
            memoryCache = new LruResourceCache(sizes.getMemoryCacheSize());
        }
        // A pool is made here even when its size is zero, while Glide then uses a
        // BitmapPoolAdapter that pools nothing.
        if (bitmapPool == null) {
            bitmapPool = new LruBitmapPool(sizes.getBitmapPoolSize());
        }
        if (diskCacheFactory == null) {
            diskCacheFactory = new DiskLruCacheFactory(context.getCacheDir().getPath(), "image_manager_disk_cache", 250L * 1024 * 1024);
        }
        return new Glide(memoryCache, bitmapPool, diskCacheFactory.build());
    }
}
