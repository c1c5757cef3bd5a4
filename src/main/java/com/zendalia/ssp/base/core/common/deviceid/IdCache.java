/*
 * Reads and writes parallel arrays of string keys and values against three stores: one row of a
 * database cursor, a properties file in the app's private files directory, and SharedPreferences.
 * The load and save methods pair keys[i] with vals[i], reject arguments unless both arrays are
 * non-null with equal non-zero lengths, and skip empty keys. Load methods fill vals in place.
 * obtainFileLock returns an opaque holder for a separate lock file, which must be handed back to
 * releaseFileLock. The setters change the commit mode, the prefs mode and the lock wait used by
 * later calls.
 */
package com.zendalia.ssp.base.core.common.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.Properties;

@Instrumented
public class IdCache {
    private static final String TAG = "IdCache";
    /**
     * When true, saveToSP commits synchronously and logs a failed commit; when false it uses
     * apply, which returns before the write reaches disk.
     */
    private boolean mSPCommitNow = true;
    /**
     * Selects MODE_MULTI_PROCESS instead of MODE_PRIVATE when either prefs method opens its file.
     */
    private boolean mSPMultiProcess = false;
    /**
     * Total wait in milliseconds for obtainFileLock, spent in 20 ms steps; the default 5000 gives
     * 250 attempts.
     */
    private long mFlockTimeout = 5000;

    /**
     * Keeps the lock together with the stream whose channel owns it, so releaseFileLock can free
     * both; callers only ever see it as an Object.
     */
    private static class FlockHolder {
        FileLock flock;
        FileOutputStream fos;
    }

    /**
     * Close errors are swallowed so that cleanup in finally blocks cannot throw.
     */
    private void closeSafely(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
            }
        }
    }

    void enableSPMultiProcess(boolean enable) {
        this.mSPMultiProcess = enable;
    }

    /**
     * Reads only the cursor's next row. For each non-empty key with a matching column, vals[i]
     * gets that column's string, and absent columns leave vals[i] unchanged. Returns whether a row
     * was available, or false for rejected arguments. With close set, the cursor is closed even
     * when the arguments were rejected.
     */
    boolean loadFromCursor(Cursor cursor, String[] keys, String[] vals, boolean close) {
        boolean moved = false;
        if (cursor != null && keys != null && keys.length > 0 && vals != null && keys.length == vals.length) {
            try {
                moved = cursor.moveToNext();
            } catch (Exception e) {
            }
            if (moved) {
                try {
                    for (int i = 0; i < keys.length; i++) {
                        if (!TextUtils.isEmpty(keys[i])) {
                            int column = cursor.getColumnIndex(keys[i]);
                            if (column >= 0) {
                                try {
                                    vals[i] = cursor.getString(column);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        if (close && cursor != null) {
            cursor.close();
        }
        return moved;
    }

    /**
     * Parses the file as Properties and copies each non-empty key's value into vals; a key missing
     * from the file sets vals[i] to null. If the file can't be opened or parsed, vals keeps its
     * previous contents.
     */
    void loadFromFile(Context context, String path, String[] keys, String[] vals) {
        if (context == null || TextUtils.isEmpty(path) || keys == null || keys.length <= 0 || vals == null || keys.length != vals.length) {
            return;
        }
        FileInputStream fis = null;
        try {
            try {
                fis = context.openFileInput(path);
                Properties pp = new Properties();
                pp.load(fis);
                for (int i = 0; i < keys.length; i++) {
                    if (!TextUtils.isEmpty(keys[i])) {
                        try {
                            vals[i] = pp.getProperty(keys[i]);
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
            }
        } finally {
            closeSafely(fis);
        }
    }

    /**
     * Same contract as loadFromFile but against the named prefs file: a key that isn't stored
     * yields null in vals[i].
     */
    void loadFromSP(Context context, String path, String[] keys, String[] vals) {
        if (context == null || TextUtils.isEmpty(path) || keys == null || keys.length <= 0 || vals == null || keys.length != vals.length) {
            return;
        }
        SharedPreferences sp = XMLParseInstrumentation.getSharedPreferences(context, path, this.mSPMultiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if (sp != null) {
            for (int i = 0; i < keys.length; i++) {
                if (!TextUtils.isEmpty(keys[i])) {
                    try {
                        vals[i] = sp.getString(keys[i], null);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Polls tryLock on files/.lock_<path> instead of blocking, so the wait is bounded. Returns a
     * FlockHolder to pass to releaseFileLock, or null on bad arguments or timeout.
     */
    Object obtainFileLock(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        // Attempt count from the timeout: 5000 / 20 = 250 attempts. A timeout under 20 gives 0, so
        // only the single do-while pass runs.
        long loop = this.mFlockTimeout / 20;
        int i = 0;
        // at least one attempt is made, even for a very short timeout
        do {
            FlockHolder fh = new FlockHolder();
            try {
                fh.fos = new FileOutputStream(new File(context.getFilesDir(), ".lock_" + path));
                // tryLock returns null while another process holds the lock; a lock already held
                // in this process surfaces as an exception, which is logged and retried.
                FileLock flock = fh.fos.getChannel().tryLock();
                fh.flock = flock;
                if (flock != null && fh.flock.isValid()) {
                    return fh;
                }
            } catch (Exception e) {
                Log.i(TAG, "Failed to obtain file lock " + e);
            }
            // Each failed attempt closes its own stream before retrying, so descriptors don't
            // accumulate across attempts.
            releaseFileLock(fh);
            // There is no sleep after the final attempt, so 250 attempts sleep 249 times.
            if (i < loop - 1) {
                try {
                    Thread.sleep(20L);
                } catch (Exception e) {
                }
            }
            i++;
        } while (i < loop);
        Log.i(TAG, "Can't obtain file lock, timeout !");
        return null;
    }

    /**
     * Accepts anything obtainFileLock returned, including null, and ignores values that aren't a
     * FlockHolder. The stream is closed even when release fails.
     */
    void releaseFileLock(Object flh) {
        if (flh instanceof FlockHolder) {
            FlockHolder fh = (FlockHolder) flh;
            FileLock fileLock = fh.flock;
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception e) {
                }
            }
            closeSafely(fh.fos);
        }
    }

    /**
     * Read-merge-write: the existing properties are loaded first, a null value removes its key,
     * other values are set, and the whole set is written back. A missing or unreadable file starts
     * from an empty set, so only these keys end up stored. For example, file {a=1,b=2} with keys
     * [b,c] and vals [null,3] gives {a=1,c=3}.
     */
    void saveToFile(Context context, String path, String[] keys, String[] vals) {
        if (context == null || TextUtils.isEmpty(path) || keys == null || keys.length <= 0 || vals == null || keys.length != vals.length) {
            return;
        }
        Properties pp = new Properties();
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(path);
            pp.load(fis);
        } catch (Exception e) {
        } finally {
            closeSafely(fis);
        }
        for (int i = 0; i < keys.length; i++) {
            if (!TextUtils.isEmpty(keys[i])) {
                try {
                    if (vals[i] != null) {
                        pp.setProperty(keys[i], vals[i]);
                    } else {
                        pp.remove(keys[i]);
                    }
                } catch (Exception e) {
                }
            }
        }
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE truncates the file, so the full merged set is written back.
            fos = context.openFileOutput(path, Context.MODE_PRIVATE);
            pp.store(fos, null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to save to file " + e);
        } finally {
            closeSafely(fos);
        }
    }

    /**
     * Writes every non-empty key in one editor transaction; putString with a null value removes
     * the key, matching saveToFile. No read is needed first, because the editor leaves keys it
     * isn't given intact.
     */
    void saveToSP(Context context, String path, String[] keys, String[] vals) {
        if (context == null || TextUtils.isEmpty(path) || keys == null || keys.length <= 0 || vals == null || keys.length != vals.length) {
            return;
        }
        SharedPreferences sp = XMLParseInstrumentation.getSharedPreferences(context, path, this.mSPMultiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                for (int i = 0; i < keys.length; i++) {
                    if (!TextUtils.isEmpty(keys[i])) {
                        editor.putString(keys[i], vals[i]);
                    }
                }
                if (this.mSPCommitNow) {
                    if (!editor.commit()) {
                        Log.e(TAG, "Failed to commit prefs");
                    }
                } else {
                    editor.apply();
                }
            }
        }
    }

    void setFlockTimeout(long timeout) {
        this.mFlockTimeout = timeout;
    }

    void setSPCommitNow(boolean enable) {
        this.mSPCommitNow = enable;
    }
}
