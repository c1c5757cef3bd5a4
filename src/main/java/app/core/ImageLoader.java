/*
 * Wraps the process-wide Universal Image Loader instance and configures it when the first wrapper
 * is constructed. The configuration sets a 16 MB LRU memory cache, a 128 MB LRU disk cache in the
 * app cache directory, three loader threads in FIFO order and default display options. The wrapper
 * itself only exposes pause and resume, which forward to the shared library instance held in a
 * static field.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class ImageLoader {

    private static ImageLoader instance;
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Resolved when the class is loaded, so AppContext must already hold a context before
     * ImageLoader is first touched.
     */
    private static File cacheDir = CacheUtils.getCacheDir((AppContext.getContext()));
    private static LruMemoryCache memoryCache = null;
    private static LruDiskCache diskCache = null;

    /**
     * Double-checked locking means only the first construction fetches the library singleton and
     * runs initLoader. Later constructions reuse the static reference.
     */
    public ImageLoader() {
        if (imageLoader == null) {
            synchronized (ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
                    initLoader(AppContext.getContext());
                }
            }
        }
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops alpha.
     * The default placeholder is shown while an image loads and for an empty URI.
     */
    private static DisplayImageOptions createDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        builder.showImageOnLoading(R.drawable.ns_default_img)
                .showImageForEmptyUri(R.drawable.ns_default_img);
        return builder.build();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The isInited check means the configuration is built and passed to init only while the
     * library is not yet initialised.
     */
    private static void initLoader(Context context) {
        synchronized (ImageLoader.class) {
            if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
                memoryCache = new LruMemoryCache(16 * 1024 * 1024);
                config.threadPoolSize(3)
                        .memoryCache(memoryCache).memoryCacheExtraOptions(720, 1280)
                        .threadPriority(Thread.NORM_PRIORITY)
                        .tasksProcessingOrder(QueueProcessingType.FIFO);
                try {
                    // Creating the disk cache can throw IOException. In that case neither the disk
                    // cache nor the default display options are set, because both calls sit in the
                    // same try block.
                    diskCache = new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 128L * 1024 * 1024);
                    config.defaultDisplayImageOptions(createDisplayOptions());
                    config.diskCache(diskCache);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    // An IllegalArgumentException from init is printed and not rethrown.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pauseLoading() {
        try {
            imageLoader.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeLoading() {
        try {
            imageLoader.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
