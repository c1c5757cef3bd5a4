/*
 * End-to-end checks of ReyunSdk against a local StatServer. Each test starts the server, points
 * the SDK at it through a system property, then checks which calls and events reached it. The
 * tracker is shared by the whole process, so teardown drains its workers before stopping the
 * server and turns uploads back on. Events are polled for because uploads run on background
 * workers.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import statserver.StatServer;

@RunWith(RobolectricTestRunner.class)
public class ReyunSdkTest {
    private StatServer server;
    private ReyunSdk sdk;

    @Before
    public void startServerAndSdk() throws Exception {
        server = startServer();
        sdk = ReyunSdk.getInstance();
        // Reporting is switched on every time because reportingOffUploadsNothing turns it off on
        // the same singleton.
        sdk.setReportEnabled(true);
        sdk.init(RuntimeEnvironment.getApplication(), "app-1", "channel-1", "1.0", null);
    }

    @After
    public void stopServer() throws Exception {
        // Draining first lets queued uploads finish against the server before it stops.
        drain();
        server.stop();
        System.clearProperty("analytics.base.url");
        // the tracker is one per process: undo what a fetched policy left in it
        TrackerCore.getInstance().setUploadEnabled(true);
    }

    private static StatServer startServer() throws Exception {
        StatServer server = new StatServer();
        // Called again after a restart, because a new server may listen at a new address.
        System.setProperty("analytics.base.url", server.baseUrl());
        ReyunSdk.setEnvironment(ReyunSdk.Environment.Release);
        return server;
    }

    /** Waits until the tracker's two workers have run what was handed to them. */
    private static void drain() throws Exception {
        TrackerCore tracker = TrackerCore.getInstance();
        // Two rounds, so that work one worker hands to the other while it is being drained is also
        // waited for.
        for (int i = 0; i < 2; i++) {
            tracker.getSingleExecutor().submit(() -> { }).get();
            tracker.getExecutor().submit(() -> { }).get();
        }
    }

    private static JSONObject awaitEvent(StatServer server, String name) throws Exception {
        // Polls every 50 ms for up to 200 tries, about 10 seconds, before failing with what the
        // server saw.
        for (int i = 0; i < 200; i++) {
            for (JSONObject event : server.events) {
                if (name.equals(event.optString("what"))) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + name + " event; calls " + server.calls + ", refused " + server.refused);
    }

    @Test
    public void sessionStartFetchesTimeAndPolicyThenUploadsSignedStartup() throws Exception {
        // System time and report policy must be fetched before the first upload, and the startup
        // event must carry the app key, channel and version given to init.
        sdk.startSession("cn.dradaria.neostore.ui.start.AppStartActivity");

        JSONObject startup = awaitEvent(server, "startup");
        assertEquals("cn.dradaria.neostore.ui.start.AppStartActivity",
                startup.getJSONObject("context").getString("activityname"));
        assertEquals("app-1", startup.getString("appkey"));
        assertEquals("channel-1", startup.getJSONObject("context").getString("channelid"));
        assertEquals("1.0", startup.getJSONObject("context").getString("version"));
        int upload = server.calls.indexOf("upload_data");
        // The >= 0 parts catch a missing fetch, whose index of -1 would otherwise pass the <
        // upload test.
        assertTrue(server.calls.toString(), server.calls.indexOf("fetch_sys_time") >= 0
                && server.calls.indexOf("fetch_sys_time") < upload);
        assertTrue(server.calls.toString(), server.calls.indexOf("fetch_report_policy") >= 0
                && server.calls.indexOf("fetch_report_policy") < upload);
        assertTrue(server.refused.toString(), server.refused.isEmpty());
    }

    @Test
    public void customEventReachesServerWithNameAndProperties() throws Exception {
        Map<String, Object> properties = new HashMap<>();
        properties.put("level", 7);
        sdk.trackEvent("level_up", properties);

        JSONObject event = awaitEvent(server, "level_up");
        // Properties travel inside the event's context object.
        assertEquals(7, event.getJSONObject("context").getInt("level"));
    }

    @Test
    public void userIdLabelsTheProfileAndLaterEvents() throws Exception {
        sdk.setUserId("user-9");
        sdk.trackEvent("level_up", new HashMap<String, Object>());

        // Setting the user id emits a profile event, and later events carry the id in "who".
        assertEquals("user-9", awaitEvent(server, "profile").getString("who"));
        assertEquals("user-9", awaitEvent(server, "level_up").getString("who"));
    }

    @Test
    public void reportingOffUploadsNothing() throws Exception {
        sdk.setReportEnabled(false);
        sdk.startSession("cn.dradaria.neostore.ui.start.AppStartActivity");
        sdk.trackEvent("level_up", new HashMap<String, Object>());
        drain();

        // The white-sheet check still runs with reporting off; only the uploads stop.
        assertTrue(server.calls.toString(), server.calls.contains("check_white"));
        assertFalse(server.calls.toString(), server.calls.contains("upload_data"));
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void fetchedPolicyIsAppliedAndStored() throws Exception {
        // The policy turns uploads off and sets p_count to 5; both effects are checked after the
        // session has fetched it.
        server.policy.put("upload", false).put("p_count", 5);
        sdk.startSession("cn.dradaria.neostore.ui.start.AppStartActivity");
        drain();
        sdk.trackEvent("level_up", new HashMap<String, Object>());
        drain();

        assertTrue(server.calls.toString(), server.calls.contains("fetch_report_policy"));
        assertFalse(server.calls.toString(), server.calls.contains("upload_data"));
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("", 0).getInt("p_count", 0));
    }

    @Test
    public void failedUploadStaysQueuedAndGoesWithTheNextBatch() throws Exception {
        // With the server stopped the first upload fails; drain waits until that attempt is over.
        server.stop();
        sdk.trackEvent("first", new HashMap<String, Object>());
        drain();

        // The field is reassigned so that teardown stops the new server; the second upload must
        // also carry the first event, which is still queued.
        server = startServer();
        sdk.trackEvent("second", new HashMap<String, Object>());
        awaitEvent(server, "second");
        awaitEvent(server, "first");
    }

    @Test
    public void longBatchIsSentGzippedAndStillVerifies() throws Exception {
        Map<String, Object> properties = new HashMap<>();
        StringBuilder text = new StringBuilder();
        // 300 pieces containing +, / and = make the batch long enough to be gzipped and put
        // characters that need escaping into the form body.
        for (int i = 0; i < 300; i++) {
            text.append("word+/=").append(i);
        }
        properties.put("text", text.toString());
        sdk.trackEvent("long", properties);

        JSONObject event = awaitEvent(server, "long");
        assertEquals(text.toString(), event.getJSONObject("context").getString("text"));
        // is_gzip is read from the last upload only.
        assertEquals("1", server.uploads.get(server.uploads.size() - 1).get("is_gzip"));
        assertTrue(server.refused.toString(), server.refused.isEmpty());
    }
}
