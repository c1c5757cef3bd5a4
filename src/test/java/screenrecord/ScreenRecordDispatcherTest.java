/*
 * Exercises the screen-record dispatcher in its two stop types. ScreenRecordFileManager first
 * makes a timestamped .mp4 under the app's files directory, and the test fills it with three
 * bytes. Type 0 puts a RecordView into the container and plays the file once the surface exists.
 * It also stores the path on the MiniAppInfo, sets the share state's launchFrom to 2 and shows a
 * dialog. Type 1 gets write permission and a screenshot provider, and in the end the container
 * holds one child view and a file of the same name appears under MediaPaths.basePath. A second
 * test shows that start works even when init was never called.
 */
package screenrecord;

import static cn.dradaria.neostore.MainLooperWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import app.core.PrefsUtil;
import cn.dradaria.neostore.AppContext;
import recordui.RecordView;
import runtime.GameMiniAppContext;
import videosave.MediaPaths;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordDispatcherTest {
    @Test
    public void stopType0PlaysTheRecordingAndOpensTheSharePanel_stopType1SavesItWhenAllowed() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        PrefsUtil.putBoolean(app, "isShowDialogCTA", false);
        app.onPrivacyAgreed();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        MiniAppInfo info = new MiniAppInfo();
        info.appId = "g1";
        GameMiniAppContext game = new GameMiniAppContext(activity, info);
        File video = new ScreenRecordFileManager(activity).createOutputFile();
        assertEquals(new File(activity.getFilesDir(), "minigame_screenrecord"), video.getParentFile());
        // The name is "minigame_", then a four-digit field and five two-digit fields joined by
        // hyphens, then ".mp4".
        assertTrue(video.getName(), video.getName().matches("minigame_\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        // Three bytes, so the later save check can recognise a complete copy by its length alone.
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        ScreenRecordDispatcher viewing = new ScreenRecordDispatcher(0, container);
        viewing.init(game, null, null);
        // Registers the file with ShadowMediaPlayer, with a 1000 ms duration and no preparation
        // delay, so that the player inside RecordView can prepare this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(viewing.start(video.getPath(), false));
        RecordView recordView = (RecordView) container.getChildAt(0);
        SurfaceHolder holder = recordView.surfaceView.getHolder();
        // Robolectric makes no real surface, so the test calls surfaceCreated on every callback
        // RecordView registered; the playing check comes only after this step.
        for (SurfaceHolder.Callback callback : shadowOf(recordView.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(recordView.mediaPlayer.isPlaying());
        assertEquals(video.getPath(), info.recordVideoPath);
        assertEquals(2, game.getRecordShareState().launchFrom);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(viewing.stop());

        // The test name says type 1 saves only when allowed, so the write permission is granted
        // before that dispatcher starts.
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ScreenRecordDispatcher overtime = new ScreenRecordDispatcher(1, container);
        // The screenshot provider answers at once with a 4×4 bitmap, and the third init argument
        // stays null.
        overtime.init(game, callback -> callback.onGetScreenShot(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)), null);
        assertTrue(overtime.start(video.getPath(), true));
        File saved = new File(MediaPaths.basePath, video.getName());
        // The save finishes later, so the test waits until the copy holds all 3 bytes and then
        // until the container is back to one child.
        until(() -> saved.length() == 3);
        until(() -> container.getChildCount() == 1);
    }

    @Test
    public void startBeforeInitShowsTheRecordView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ScreenRecordDispatcher viewing = new ScreenRecordDispatcher(0, container);
        // The path names a file that does not exist, yet start still returns true and adds a
        // RecordView as the container's first child.
        assertTrue(viewing.start(new File(activity.getFilesDir(), "none.mp4").getPath(), false));
        assertTrue(container.getChildAt(0) instanceof RecordView);
    }
}
