/*
 * Picks external cache when storage is mounted and falls back to internal.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folder: on external storage when it is mounted, internal otherwise.
 */
public class CacheUtils {
    public static File getCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when mounted, and then the internal cache is
        // used.
        return dir != null ? dir : context.getCacheDir();
    }
}
