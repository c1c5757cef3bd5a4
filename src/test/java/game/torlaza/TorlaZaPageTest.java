/*
 * Drives the cloud-game page through the YunGameProxy that AppSetup registers, with the paused
 * Robolectric main looper standing in for time. Each test starts a game into a FrameLayout inside
 * a plain activity, uses GameRuntime as the SDK runtime, and collects each start callback's ok
 * flag in results. An empty plugin file and a Wi-Fi network are set up first. PluginEntry.last()
 * exposes the plugin instance the page used; its commands list and report methods let a test
 * observe and steer it.
 */
package game.torlaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.core.IPage;
import com.tencent.qqmini.sdk.launcher.core.action.Action;
import com.tencent.qqmini.sdk.launcher.core.proxy.YunGameProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.model.ShareState;
import com.zendalia.ssp.server.SspServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.torlaza.control.SettingControlView;
import cn.dradaria.neostore.AppSetup;
import cn.dradaria.neostore.MainLooperWait;
import gameevent.GameEvent;
import res.ViewIds;
import torlaza.PluginEntry;

@RunWith(RobolectricTestRunner.class)
public class TorlaZaPageTest {
    private Application app;
    private Activity activity;
    private FrameLayout container;
    private GameRuntime runtime;
    /**
     * Start answers are appended in arrival order, and tests compare the whole list, so a missing
     * or extra answer fails.
     */
    private final List<Boolean> results = new ArrayList<>();

    /** The SDK's runtime of the game that asks for the cloud game; it keeps the actions it is handed. */
    static class GameRuntime extends BaseRuntime {
        final Activity activity;
        final MiniAppInfo info = new MiniAppInfo();
        /**
         * Every action given to performAction is kept here; the exit test expects exactly the exit
         * event.
         */
        final List<Object> actions = new ArrayList<>();

        GameRuntime(Activity activity) {
            this.activity = activity;
        }

        @Override public Context getContext() { return activity; }
        @Override public <T> T getManager(Class<T> type) { return null; }
        @Override public IPage getPage() { return null; }
        @Override public ShareState getRecordShareState() { return null; }
        @Override public void onRuntimeResume() { }
        @Override public Activity getAttachedActivity() { return activity; }
        @Override public MiniAppInfo getMiniAppInfo() { return info; }
        @Override public <T> T performAction(Action<T> action) { actions.add(action); return null; }
    }

    @Before
    public void setUp() throws Exception {
        app = AppSetup.signedOutApp(); // registers the app's proxies (a release build: no debug toasts)
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        runtime = new GameRuntime(activity);
        // Wi-Fi is the default network, so starts go ahead without the mobile-data dialog unless a
        // test switches to mobile first.
        network(ConnectivityManager.TYPE_WIFI, 0);
        // An empty file at this path is enough for the plugin path to succeed here; the failure
        // test deletes it to make loading fail.
        File plugin = new File(app.getFilesDir(), "torlaza/torlaZa.apk");
        plugin.getParentFile().mkdirs();
        plugin.createNewFile();
    }

    private void network(int type, int subtype) {
        // Replaces the shadow's active network with a connected one of the given type and subtype;
        // subtype 0 is used for Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private void startGame(GameRuntime runtime, FrameLayout container) throws Exception {
        // Every start uses game id g1, and only the callback's ok flag is recorded; its second
        // argument is ignored.
        ProxyManager.get(YunGameProxy.class).startGame(runtime, container,
                new JSONObject().put("gameId", "g1").put("gameName", "Cloud"), null, (ok, r) -> results.add(ok));
    }

    /** Starts the game on Wi-Fi and lets the plugin finish loading it. */
    private PluginEntry started() throws Exception {
        startGame(runtime, container);
        // Two seconds of looper time are expected to be enough for loading to end and the start to
        // be answered true.
        later(2000);
        assertEquals(Collections.singletonList(true), results);
        return PluginEntry.last();
    }

    private <T extends View> T view(int id) {
        return container.findViewById(id);
    }

    private View overlay() {
        // The parent of the loading tip layout is treated as the whole loading overlay, so its
        // visibility says whether loading still shows.
        return (View) view(ViewIds.loading_tip_layout).getParent();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void later(long ms) {
        // idleFor advances the paused looper clock and runs tasks due within that span, so delayed
        // posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void wifiStartShowsGrowingProgressAndReportsStarted() throws Exception {
        startGame(runtime, container);
        idle(); // the plugin path's answer: the plugin loads and starts the game
        int steps = 0;
        int lastPercent = 0;
        int lastWidth = 0;
        // While the overlay shows, the percent parsed from the tip and the progress bar width must
        // both grow strictly every 100 ms of looper time.
        for (later(100); overlay().getVisibility() == View.VISIBLE; later(100), steps++) {
            String tip = ((TextView) view(ViewIds.loading_tip_textview)).getText().toString();
            // The greedy regex keeps only the digits of the last parenthesized percent, so a tip
            // such as "x (37%)" parses as 37.
            int percent = Integer.parseInt(tip.replaceAll(".*\\((\\d+)%\\)", "$1"));
            int width = view(ViewIds.normal_loading_progress).getLayoutParams().width;
            assertTrue(tip, percent > lastPercent);
            assertTrue(width > lastWidth);
            lastPercent = percent;
            lastWidth = width;
        }
        // Ten or more steps mean at least a second of visible progress. The start must not be
        // answered while the overlay shows, but must be answered within 300 ms after it hides.
        assertTrue(steps >= 10);
        assertTrue(results.isEmpty());
        later(300);
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void mobileDataAsksFirstAndStartsOnlyWhenAccepted() throws Exception {
        // On LTE mobile data the start waits on a dialog, and the plugin must not receive
        // startTorlaZa before the use-mobile button is clicked.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        startGame(runtime, container);
        idle();
        PluginEntry accepted = PluginEntry.last();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(accepted.commands.contains("startTorlaZa"));
        System.gc(); // the held start is still answered
        ShadowDialog.getLatestDialog().findViewById(ViewIds.use_mobile_btn).performClick();
        later(2000);
        assertEquals(Collections.singletonList(true), results);

        FrameLayout other = new FrameLayout(activity);
        // A second start, in a fresh runtime and container, covers declining: the exit button
        // closes the dialog, the plugin never gets startTorlaZa, and no answer is added.
        startGame(new GameRuntime(activity), other);
        idle();
        PluginEntry declined = PluginEntry.last();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.exit_btn).performClick();
        later(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(declined.commands.contains("startTorlaZa"));
        assertEquals(1, results.size());
    }

    @Test
    public void loadErrorThatStopsTheGameOffersARetryThatRestartsIt() throws Exception {
        PluginEntry plugin = started();
        // The true flag reports an error that stops the game. The tip then shows the retry text,
        // and the plugin is no longer running.
        plugin.reportLoadError(1001, "device lost", true);
        TextView tip = view(ViewIds.loading_tip_textview);
        assertEquals("游戏出错啦，请点击重试", tip.getText().toString());
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertFalse(plugin.running);

        // Clicking the tip retries: the last two plugin commands must be a stop followed by a
        // start, and the plugin must be running two seconds later.
        tip.performClick();
        List<String> commands = plugin.commands;
        assertEquals(List.of("stopTorlaZa", "startTorlaZa"), commands.subList(commands.size() - 2, commands.size()));
        later(2000);
        assertTrue(plugin.running);
    }

    @Test
    public void queueShowsPlaceAndWaitInMinutes() throws Exception {
        // Place 3 is shown unchanged, and a wait of 125 seconds shows as 3 minutes, one more than
        // the whole minutes in 125 / 60 = 2.
        started().reportQueue(3, 10, 125);
        assertEquals("游戏太火热啦\n当前排队第3位，预计等待3分钟",
                ((TextView) view(ViewIds.loading_tip_textview)).getText().toString());
        assertEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void qualityListPicksHdAndExitStopsTheGame() throws Exception {
        PluginEntry plugin = started();
        // Once the plugin reports its qualities, the panel labels the normal and high entries.
        // Clicking high sets the plugin resolution to hd and shows that entry's check mark.
        plugin.reportQualities();
        TextView high = view(ViewIds.setting_resolution_high_textview);
        assertEquals("标清", ((TextView) view(ViewIds.setting_resolution_normal_textview)).getText().toString());
        assertEquals("高清", high.getText().toString());
        high.performClick();
        assertEquals("hd", plugin.resolution);
        assertEquals(View.VISIBLE, view(ViewIds.setting_resolution_high_check).getVisibility());

        Thread.sleep(510); // the panel takes one click per 500 ms of wall-clock time
        view(ViewIds.exit_game_button).performClick();
        assertTrue(plugin.commands.contains("stopTorlaZa"));
        // Exiting must both stop the plugin and hand the runtime exactly one action, the exit
        // event.
        assertEquals(List.of(GameEvent.YUN_GAME_EXIT), runtime.actions);
    }

    @Test
    public void secondStartOfAReadyGameIsAnsweredAfterACollection() throws Exception {
        started();
        startGame(runtime, container);
        // The second start must still be answered true after a garbage collection runs while its
        // answer is pending.
        System.gc();
        later(2000);
        assertEquals(List.of(true, true), results);
    }

    @Test
    public void settingsPanelOpenedBeforeTheButtonShrinksStaysOpen() throws Exception {
        started(); // 2 of the half-size button's 5 seconds
        // Once the game has started, the settings control is the container's first child.
        SettingControlView settings = (SettingControlView) container.getChildAt(0);
        // A down and an up at (1,1) open the settings menu. Five more seconds passes the button's
        // shrink time, yet the menu must stay visible and the button hidden.
        settings.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        settings.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        later(5000);
        assertEquals(View.VISIBLE, settings.settingMenuLayout.getVisibility());
        assertEquals(View.GONE, settings.settingMenuButton.getVisibility());
    }

    @Test
    public void gameViewAttachedAfterTheSettingsGoesBeneathThem() throws Exception {
        PluginEntry plugin = started();
        View settings = container.getChildAt(0);
        View game = new View(activity);
        container.addView(game);
        // The game view was added last and so sat on top; reporting it attached must move it below
        // the settings view.
        plugin.reportGameViewAttached(game);
        assertEquals(List.of(game, settings), List.of(container.getChildAt(0), container.getChildAt(1)));
    }

    @Test
    public void failedPluginPathAnswersEveryWaitingStartWithFalseAndLaterStartsAskAgain() throws Exception {
        File plugin = new File(app.getFilesDir(), "torlaza/torlaZa.apk");
        // Without the plugin file, loading fails, and all three starts queued before the looper
        // runs must be answered false, including two from the same runtime.
        plugin.delete();
        GameRuntime other = new GameRuntime(activity);
        FrameLayout otherContainer = new FrameLayout(activity);
        startGame(runtime, container);
        startGame(runtime, container);
        startGame(other, otherContainer);
        idle();
        assertEquals(List.of(false, false, false), results);
        TextView tip = view(ViewIds.loading_tip_textview);
        assertEquals("游戏出错啦，请点击重试", tip.getText().toString());

        // Restoring the file and clicking retry must create a new plugin entry that runs. A later
        // start from the other runtime must then be answered true rather than repeat the earlier
        // failure.
        plugin.createNewFile();
        PluginEntry before = PluginEntry.last();
        tip.performClick(); // the tip's retry
        later(2000);
        assertTrue(PluginEntry.last() != before && PluginEntry.last().running);
        startGame(other, otherContainer); // the SDK's next start
        later(2000);
        assertEquals(List.of(false, false, false, true), results);
    }

    @Test
    public void coverShowsThePlaceholderAndThenTheImageFromItsUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The width check can tell the downloaded image from the placeholder because the served
        // image is an 8 by 4 PNG.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        SspServer server = new SspServer();
        server.putFile("cover.png", png.toByteArray());
        ProxyManager.get(YunGameProxy.class).startGame(runtime, container, new JSONObject().put("gameId", "g1")
                .put("coverConfig", new JSONObject().put("coverUrl", server.getBaseUrl() + "/files/cover.png")), null, (ok, r) -> { });
        ImageView cover = view(ViewIds.cover_back);
        // Before the download ends, the cover's current drawable is a color placeholder;
        // MainLooperWait then waits until it becomes a bitmap.
        assertTrue(cover.getDrawable().getCurrent() instanceof ColorDrawable);
        MainLooperWait.until(() -> cover.getDrawable().getCurrent() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) cover.getDrawable().getCurrent()).getBitmap().getWidth());
        server.stop();
    }
}
