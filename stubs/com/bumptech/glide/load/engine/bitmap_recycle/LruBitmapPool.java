/* Stand-in for Glide's LruBitmapPool: holds the pool size the GlideModule chose. */
package com.bumptech.glide.load.engine.bitmap_recycle;

public class LruBitmapPool {
    private final long maxSize;

    public LruBitmapPool(long maxSize) {
        this.maxSize = maxSize;
    }
}
