/*
 * A Runnable that copies one video file into the album folder under its own file name, then asks
 * the media scanner to index the copy.
 */
package videosave;

import android.app.Activity;
import android.media.MediaScannerConnection;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a recorded video into the album (MediaPaths.basePath, same file name) and has the media
 * scanner add it.
 */
public class SaveVideoTask implements Runnable {
    private final String path;
    private final Activity activity;

    public SaveVideoTask(String path, Activity activity) {
        this.path = path;
        this.activity = activity;
    }

    @Override
    public void run() {
        File source = new File(path);
        File target = new File(MediaPaths.basePath, source.getName());
        target.getParentFile().mkdirs();
        // Both streams are closed even on error; the copy goes in 8 KB chunks until read returns
        // -1.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            QMLog.e("SaveVideoTask", "cannot save " + path, e);
            return;
        }
        if (activity != null) {
            // Scanning needs a Context, so it is skipped when there is no activity; the type is
            // always given as video/mp4.
            MediaScannerConnection.scanFile(activity, new String[]{target.getPath()}, new String[]{"video/mp4"}, null);
        }
    }
}
