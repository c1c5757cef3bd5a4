package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static cn.dradaria.neostore.MainLooperWait.until;

import android.os.Looper;

import cn.dradaria.accountsdk.http.NetResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void runsFetchOffTheMainThreadAndDeliversOnIt() throws Exception {
        final AtomicReference<Thread> fetchThread = new AtomicReference<>();
        final AtomicReference<Thread> resultThread = new AtomicReference<>();
        final AtomicReference<String> result = new AtomicReference<>();
        final CountDownLatch fetched = new CountDownLatch(1);
        NetTask<String> task = new NetTask<String>(new NetResponseListener<String>() {
            @Override
            public void onResult(String response) {
                resultThread.set(Thread.currentThread());
                result.set(response);
            }
        }) {
            @Override
            public String fetch() {
                fetchThread.set(Thread.currentThread());
                fetched.countDown();
                return "token";
            }
        };

        assertTrue(new TaskRunner(RuntimeEnvironment.getApplication()).execute(task));
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        until(() -> result.get() != null);

        assertEquals("token", result.get());
        assertNotSame(Looper.getMainLooper().getThread(), fetchThread.get());
        assertSame(Looper.getMainLooper().getThread(), resultThread.get());
    }
}
