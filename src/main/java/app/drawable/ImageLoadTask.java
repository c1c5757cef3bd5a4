/*
 * Runnable that resolves an image path to a Bitmap. It first tries a cached file named by the MD5
 * of the path. If that fails, it downloads http(s) paths asynchronously through DownloadCallback,
 * and otherwise copies a local file into the cache and decodes it. Results and errors reach the
 * LoadCallback through ImageCacheHelper. For downloads the report comes later from OkHttp's
 * callback, not from run itself.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.OkHttp3Instrumentation;
import com.tencent.qqmini.minigame.external.net.MiniOkHttpClientFactory;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.utils.MD5Utils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;

/**
 * 异步加载任务
 * <p>
 * 加载时，会依次尝试以下方式加载图片 1、尝试从本地缓存目录中加载图片，若无，则进行2 2、若为http(s)地址，则以Http的方式下载图片 3、否则作为本地文件复制到缓存目录后加载
 */
@Instrumented
public final class ImageLoadTask implements Runnable {
    public final String path;
    public final int[] sizes;
    public final LoadCallback callback;

    public ImageLoadTask(String path, int[] sizes, LoadCallback callback) {
        this.path = path;
        this.sizes = sizes;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null or empty path skips every attempt and reports PARAMS_ERROR.
        LoadError error = LoadError.PARAMS_ERROR;
        if (!TextUtils.isEmpty(this.path)) {
            boolean done;
            // 根据url生成cacheName
            final String cacheName = MD5Utils.toMD5(this.path);

            // 尝试读取本地缓存目录的文件
            File cacheFile = new File(ImageCacheHelper.getCacheDir(), cacheName);
            Bitmap cached;
            // A cache file that exists but fails to decode is treated as a miss, so the image is
            // loaded again from its source.
            if (cacheFile.exists() && (cached = ImageCacheHelper.decodeSampled(this.sizes, cacheFile.getAbsolutePath())) != null) {
                ImageCacheHelper.notifySuccess(this.callback, cached);
                done = true;
            } else {
                done = false;
            }
            if (done) {
                QMLog.i("MiniDrawable", "load from cache!");
                return;
            }

            // 网络情况
            if (this.path.startsWith("https://") || this.path.startsWith("http://")) {
                Request request = new Request.Builder().url(this.path).build();
                OkHttpClient downloadClient = MiniOkHttpClientFactory.getDownloadClient();
                Call call = !(downloadClient instanceof OkHttpClient) ? downloadClient.newCall(request)
                        : OkHttp3Instrumentation.newCall(downloadClient, request);
                // run returns right after enqueueing. Success or failure for network paths is
                // reported only by DownloadCallback.
                call.enqueue(new DownloadCallback(this.callback, cacheName, this.sizes));
                return;
            }

            //本地情况
            File src = new File(path);
            if (src.exists()) {
                // The copy goes to the same cache file checked above, so the next load of this
                // path hits the cache.
                File dst = new File(ImageCacheHelper.getCacheDir(), cacheName);
                if (ImageCacheHelper.copyFile(src, dst)) {
                    Bitmap bitmap = ImageCacheHelper.decodeSampled(this.sizes, dst.getAbsolutePath());
                    if (bitmap != null) {
                        ImageCacheHelper.notifySuccess(this.callback, bitmap);
                        return;
                    }
                    error = LoadError.CREATE_ERROR;
                } else {
                    // Both a failed copy and a missing source file report LOCAL_PATH_ERROR. Only a
                    // copy that then fails to decode gives CREATE_ERROR.
                    error = LoadError.LOCAL_PATH_ERROR;
                }
            } else {
                error = LoadError.LOCAL_PATH_ERROR;
            }
        }

        //加载失败，通知回调
        ImageCacheHelper.notifyError(this.callback, error);
    }

}
