/*
 * Configures Glide globally through the GlideModule hook. Glide gets its own view tag id, a fixed
 * 16 MiB LRU memory cache and the bitmap pool size its calculator derives for the device. Its 128
 * MiB "glide-cache" disk cache goes in the app's internal or external cache directory.
 * registerComponents adds nothing.
 */
package cn.dradaria.neostore.utils;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import cn.dradaria.minigame.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import core.Logger;

import java.io.File;

/**
 * 修改glide的缓存策略，采用最近最少使用算法，并采用独立缓存目录。
 */
public class GlobalGlideConfig implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        Logger.i("GlobalGlideConfig", "applyOptions in");
        // Glide keeps its request on each view under this resource id instead of the view's plain
        // tag, which leaves setTag free for app code.
        ViewTarget.setTagId(R.id.tag_glide_image);
        MemorySizeCalculator memorySizeCalculator = new MemorySizeCalculator.Builder(context)
                .build();
        int defaultBitmapPoolSize = memorySizeCalculator.getBitmapPoolSize();

        // 1024 * 1024 * 16 = 16,777,216 bytes, the same on every device, unlike the calculator's
        // own memory-cache size.
        int customMemoryCacheSize = 1024 * 1024 * 16;
        int customBitmapPoolSize = defaultBitmapPoolSize;

        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));
        Logger.i("GlobalGlideConfig", "memory cache size - " + customMemoryCacheSize + ", " + "bitmap pool size - " + customBitmapPoolSize);

        try {
            File path;
            // The internal cache dir is used only when external storage is both unmounted and
            // removable; in every other case the external cache dir is used.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment
                    .isExternalStorageRemovable()) {
                path = context.getCacheDir();
            }
            else {
                path = context.getExternalCacheDir();
            }
            // 1024 * 1024 * 128 = 134,217,728 bytes. If resolving the path or building the factory
            // throws, the catch leaves the builder's default disk cache in place.
            DiskCache.Factory factory = new DiskLruCacheFactory(path.getPath(), "glide-cache", 1024 * 1024 * 128);
            builder.setDiskCache(factory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }

}
