/*
 * Checks that DownloadProcessor resumes from the length of the file already on disk, against a
 * local SspServer that records each request as a text line. A helper first runs a full download,
 * overwrites the saved file with a shorter prefix and clears the request log; the same
 * DownloadItem is then run again. Each run waits on a latch that any ending callback releases, and
 * then requires state 5 and a saved file that equals the served bytes.
 */
package com.zendalia.ssp.base.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendalia.ssp.base.core.download.bean.DownloadItem;
import com.zendalia.ssp.base.core.download.listener.DownloadListener;
import com.zendalia.ssp.server.SspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadProcessorTest {
    private SspServer server;
    private byte[] content;
    private File saveFile;

    @Before
    public void setUp() throws Exception {
        server = new SspServer();
        content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            // The product i * 31, cut to a byte, gives a changing pattern: byte 1 is 31 and byte 9
            // is 279, which wraps to 23. Bytes written at a shifted offset therefore differ from
            // the served ones unless the shift is a multiple of 256.
            content[i] = (byte) (i * 31);
        }
        server.putFile("game.apk", content);
        saveFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the item's download to its end and returns the listener calls. */
    private List<String> run(DownloadItem item) throws Exception {
        // The synchronized list and the latch exist because the listener is called while the test
        // thread waits. onFinish, onStop and onError all count down, so any ending releases the
        // wait.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        DownloadProcessor processor = new DownloadProcessor(item);
        processor.setListener(new DownloadListener() {
            public void onStart(DownloadItem i) { calls.add("onStart"); }
            public void onProcessing(DownloadItem i) { calls.add("onProcessing"); }
            public void onFinish(DownloadItem i) { calls.add("onFinish"); done.countDown(); }
            public void onStop(DownloadItem i) { calls.add("onStop"); done.countDown(); }
            public void onError(DownloadItem i, int type, String msg) { calls.add("onError " + msg); done.countDown(); }
        });
        processor.process();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // An error ending also releases the latch, so the state and file checks are what tell a
        // failed run from a finished one.
        assertEquals(5, item.getCurrentState());
        assertArrayEquals(content, Files.readAllBytes(saveFile.toPath()));
        return calls;
    }

    /** A finished download whose file is then cut back to its first bytes, replaced by partial. */
    private DownloadItem interruptedDownload(byte[] partial) throws Exception {
        DownloadItem item = new DownloadItem(server.getBaseUrl() + "/files/game.apk", saveFile.getPath());
        run(item);
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            out.write(partial);
        }
        // Only the requests of the resumed run remain for the test to compare.
        server.requests.clear();
        return item;
    }

    @Test
    public void partialFileResumesFromItsLength() throws Exception {
        DownloadItem item = interruptedDownload(Arrays.copyOf(content, 4000));
        List<String> calls = run(item);
        // A 4000-byte prefix must give exactly one ranged request starting at byte 4000, with a
        // single onProcessing call between start and finish.
        assertEquals(Arrays.asList("GET /files/game.apk Range: bytes=4000-"), server.requests);
        assertEquals(Arrays.asList("onStart", "onProcessing", "onFinish"), calls);
    }

    @Test
    public void changedETagRestartsFromZero() throws Exception {
        DownloadItem item = interruptedDownload(new byte[]{9, 9, 9});
        // The stored ETag is set to a value the server is expected not to send. The ranged request
        // from byte 3 must then be followed by a full request from byte 0, and the file must still
        // match in full.
        item.seteTag("\"old\"");
        run(item);
        assertEquals(Arrays.asList("GET /files/game.apk Range: bytes=3-", "GET /files/game.apk Range: bytes=0-"),
                server.requests);
    }
}
