package app.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.dradaria.neostore.MainLooperWait.until;

import android.graphics.Bitmap;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.zendalia.ssp.server.SspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadTaskTest {

    /** Runs the task and returns what its callback received on the main thread. */
    private Object load(String url) throws Exception {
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
        AppLoaderFactory.g().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SspServer server = new SspServer();
        try {
            server.putFile("icon.png", png.toByteArray());
            String url = server.getBaseUrl() + "/files/icon.png";

            assertTrue(load(url) instanceof Bitmap);
            assertTrue(load(url) instanceof Bitmap);
            assertEquals(1, server.requests.size());
        } finally {
            server.stop();
        }
    }
}
