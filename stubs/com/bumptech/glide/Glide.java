/*
 * Stand-in for Glide's entry point. Glide.with(context) builds the one instance: it applies every
 * GlideModule named in the manifest's meta-data (value "GlideModule") to a GlideBuilder, builds,
 * then lets each module register its components. No image loading: nothing in the app loads
 * through Glide.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

import java.util.ArrayList;
import java.util.List;

public class Glide {
    private static volatile Glide glide;

    final LruResourceCache memoryCache;
    final LruBitmapPool bitmapPool;
    final DiskCache diskCache;

    Glide(LruResourceCache memoryCache, LruBitmapPool bitmapPool, DiskCache diskCache) {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.diskCache = diskCache;
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    Context app = context.getApplicationContext();
                    List<GlideModule> modules = manifestModules(app);
                    GlideBuilder builder = new GlideBuilder();
                    for (GlideModule module : modules) {
                        module.applyOptions(app, builder);
                    }
                    Glide built = builder.build(app);
                    for (GlideModule module : modules) {
                        // Each module gets a new, empty Registry here, while real Glide hands
                        // every module the instance's one shared registry.
                        module.registerComponents(app, built, new Registry());
                    }
                    glide = built;
                }
            }
        }
        return glide;
    }

    /**
     * with(context) returns the Glide instance here, while real Glide's with(context) returns a
     * RequestManager for that context.
     */
    public static Glide with(Context context) {
        return get(context);
    }

    private static List<GlideModule> manifestModules(Context context) {
        List<GlideModule> modules = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return modules;
            }
            for (String key : metaData.keySet()) {
                if ("GlideModule".equals(metaData.get(key))) {
                    modules.add((GlideModule) Class.forName(key).getDeclaredConstructor().newInstance());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read the GlideModules from the manifest", e);
        }
        return modules;
    }
}
