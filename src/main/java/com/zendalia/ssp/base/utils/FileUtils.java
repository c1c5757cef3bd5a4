package com.zendalia.ssp.base.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileUtils {
    /** One of the six CUID key fragments; its text is not in the tree. */
    public static final String KEY_UTIL_IV_CUID_KEY_ARRAY1 = "";

    private FileUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                core.Logger.w("close failed: " + e);
            }
        }
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** True when the folder exists afterwards. */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
