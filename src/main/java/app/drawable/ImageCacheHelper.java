/*
 * Supports image loading with a cache folder under the app's cache directory, a bounds-first
 * sampled decode, result delivery through the UI handler and a file copy. Both notify methods let
 * a loader on a background thread hand its result over while the callback itself runs on the main
 * thread. copyFile deletes the destination when an I/O error occurs, so a failed copy leaves no
 * partial file.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The image cache folder and the file, decode and callback helpers of ImageLoadTask.
 */
public final class ImageCacheHelper {

    private ImageCacheHelper() {
    }

    /**
     * The result of mkdirs is not checked: if it fails, the folder is still returned and the
     * failure shows up only when something is written into it.
     */
    public static File getCacheDir() {
        File dir = new File(AppLoaderFactory.g().getContext().getCacheDir(), "mini_drawable");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Decodes the file, scaled down by powers of two while it stays at least sizes[0] wide and
     * sizes[1] high; no sizes decodes it whole. Null when the file is not an image.
     */
    public static Bitmap decodeSampled(int[] sizes, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A zero or negative size counts as no size, and the options stay at their defaults.
        if (sizes != null && sizes.length >= 2 && sizes[0] > 0 && sizes[1] > 0) {
            // The first decode reads only the header into outWidth and outHeight and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Example: a 4000x3000 file with sizes 500x500 goes from 1 to 2 to 4, then stops,
            // because 3000/8 = 375 is below 500; the decode then gives 1000x750. An unreadable
            // header leaves the sides at -1, so the loop never runs and the second decode returns
            // null.
            while (options.outWidth / (sample * 2) >= sizes[0] && options.outHeight / (sample * 2) >= sizes[1]) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Posts even when bitmap is null; the callback always runs later through the UI handler and
     * never directly on the calling thread.
     */
    public static void notifySuccess(final LoadCallback callback, final Bitmap bitmap) {
        if (callback != null) {
            ThreadManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(bitmap);
                }
            });
        }
    }

    public static void notifyError(final LoadCallback callback, final LoadError error) {
        if (callback != null) {
            ThreadManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    /**
     * A null is skipped and an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Overwrites dst if it exists. Any read or write error, a missing src included, deletes dst
     * and returns false. The finally block closes both streams before the result reaches the
     * caller.
     */
    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // read gives -1 only at the end of the file; a short read writes just len bytes.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            dst.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
