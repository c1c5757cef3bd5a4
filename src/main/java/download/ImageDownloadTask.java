/*
 * execute hands the whole job to a new BackgroundTask, which blocks on a synchronous OkHttp call
 * and copies the body into savePath. It then posts listener.a with that path to the main looper.
 * Every error path goes through fail, which posts listener.b the same way, so the listener is only
 * called on the main thread. One OkHttpClient is shared by all instances, and each execute call
 * starts a separate download.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.StopRequestException;
import com.android.volley.VolleyError;
import com.android.volley.j_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import task.BackgroundTask;

/**
 * Downloads an image to a file off the main thread; the listener gets the file's path, or the
 * error (a StopRequestException with the status for an HTTP error).
 */
public class ImageDownloadTask {
    private static final OkHttpClient client = new OkHttpClient();
    private final String savePath;
    private final String url;
    private final j_2.b_2 listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDownloadTask(String savePath, String url, j_2.b_2 listener) {
        this.savePath = savePath;
        this.url = url;
        this.listener = listener;
    }

    public void execute() {
        new BackgroundTask(() -> {
            // try-with-resources closes the response, and with it the body, on every path,
            // including the early return.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                // A status outside 2xx, or a missing body, is reported with the status code, and
                // nothing is written to the file. For example, a 404 gives a StopRequestException
                // built with 404.
                if (!response.isSuccessful() || response.body() == null) {
                    fail(new StopRequestException(response.code(), "HTTP " + response.code() + " for " + url));
                    return;
                }
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(new File(savePath))) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns -1, which marks the end of the
                    // stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                mainHandler.post(() -> listener.a(savePath));
            } catch (IOException | IllegalArgumentException e) {
                fail(new VolleyError(e));
            }
        }).start();
    }

    private void fail(VolleyError error) {
        mainHandler.post(() -> listener.b(error));
    }
}
