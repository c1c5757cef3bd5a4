/*
 * OkHttp callback that streams a successful image response into the cache directory under a given
 * name. It then decodes the file at the requested sizes and reports the Bitmap or a LoadError to
 * the LoadCallback through ImageCacheHelper. A network failure reports REQUEST_ERROR, a failed
 * copy deletes the partial file and reports DOWNLOAD_ERROR, and a file that will not decode
 * reports CREATE_ERROR.
 */
package app.drawable;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * http下载回调封装
 */
public final class DownloadCallback implements Callback {
    public final LoadCallback callback;
    /**
     * File name inside ImageCacheHelper.getCacheDir(). ImageLoadTask passes the MD5 of the source
     * path, so the same path always maps to the same cache file.
     */
    public final String cacheName;
    /**
     * Passed unchanged to decodeSampled to choose the decoded size.
     */
    public final int[] sizes;

    public DownloadCallback(LoadCallback callback, String cacheName, int[] sizes) {
        this.callback = callback;
        this.cacheName = cacheName;
        this.sizes = sizes;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        ImageCacheHelper.notifyError(this.callback, LoadError.REQUEST_ERROR);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        InputStream is;
        FileOutputStream fos;
        final File file;
        // The body is copied through this 4096-byte buffer in chunks, so a large image is never
        // held whole in memory before decoding.
        final byte[] buff = new byte[4096];
        // A non-successful HTTP status, such as 404, skips both branches below and keeps this
        // default DOWNLOAD_ERROR.
        LoadError error = LoadError.DOWNLOAD_ERROR;
        if (response.isSuccessful()) {
            if (response.body() != null) {
                file = new File(ImageCacheHelper.getCacheDir(), this.cacheName);
                is = null;
                fos = null;
                try {
                    // An older file with the same name is removed first, so a fresh download
                    // replaces stale content instead of appending to it.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    is = response.body().byteStream();
                    int len;
                    // read returns -1 at the end of the body. Each pass writes only the len bytes
                    // actually filled.
                    while ((len = is.read(buff)) != -1) {
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    // A download cut short, or a failed write, drops the partial file, so it is
                    // neither decoded nor kept as the cached image.
                    QMLog.e("MiniDrawable", "loadFromNet: failed.", e);
                    file.delete();
                    ImageCacheHelper.notifyError(this.callback, LoadError.DOWNLOAD_ERROR);
                    return;
                } finally {
                    // Both streams are closed here even on the early return from the catch block.
                    ImageCacheHelper.closeQuietly(is);
                    ImageCacheHelper.closeQuietly(fos);
                }

                // 解码已下载的文件
                Bitmap bitmap = ImageCacheHelper.decodeSampled(this.sizes, file.getAbsolutePath());
                // A non-image body fails to decode and gives CREATE_ERROR; the file
                // stays, and the next cache check falls through when it fails to decode.
                if (bitmap != null) {
                    ImageCacheHelper.notifySuccess(this.callback, bitmap);
                    return;
                } else {
                    error = LoadError.CREATE_ERROR;
                }
            } else {
                error = LoadError.DOWNLOAD_ERROR;
            }
        }
        //加载失败，通知回调
        response.close();
        ImageCacheHelper.notifyError(this.callback, error);
    }
}
