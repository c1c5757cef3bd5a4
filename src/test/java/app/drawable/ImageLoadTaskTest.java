/*
 * Checks ImageLoadTask against real HTTP: a good image is downloaded once and then served from the
 * disk cache, and a response cut short ends in DOWNLOAD_ERROR with no cache file left behind.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.dradaria.neostore.MainLooperWait.until;

import android.graphics.Bitmap;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.utils.MD5Utils;
import com.zendalia.ssp.server.SspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    /** Runs the task and returns what its callback received on the main thread. */
    private Object load(String url) throws Exception {
        // The callback fills this reference and the polling loop reads it.
        final AtomicReference<Object> result = new AtomicReference<>();
        new ImageLoadTask(url, new int[]{8, 8}, new LoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                result.set(bitmap);
            }

            @Override
            public void onError(LoadError error) {
                result.set(error);
            }
        }).run();
        until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void downloadsOnceThenLoadsFromTheCache() throws Exception {
        // The loader factory is initialised with the test Application before any load.
        AppLoaderFactory.g().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 16x16 PNG gives a real, decodable image body.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SspServer server = new SspServer();
        try {
            server.putFile("icon.png", png.toByteArray());
            String url = server.getBaseUrl() + "/files/icon.png";

            assertTrue(load(url) instanceof Bitmap);
            assertTrue(load(url) instanceof Bitmap);
            // Two successful loads with a single request show that the second load came from the
            // cache.
            assertEquals(1, server.requests.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void connectionLostMidwayIsADownloadErrorAndNothingIsCached() throws Exception {
        AppLoaderFactory.g().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free port, and a backlog of 1 is enough for the one connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Answers with the image's bytes but drops the connection before the announced length.
            Thread answer = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // A single read takes in the request so that the answer comes after it.
                    socket.getInputStream().read(new byte[8192]);
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: "
                            + (png.size() + 1000) + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(png.toByteArray());
                } catch (Exception ignored) {
                }
            });
            answer.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/files/cut.png";

            assertEquals(LoadError.DOWNLOAD_ERROR, load(url));
            // The cache file would be named by the MD5 of the URL.
            assertFalse(new File(ImageCacheHelper.getCacheDir(), MD5Utils.toMD5(url)).exists());
        }
    }
}
