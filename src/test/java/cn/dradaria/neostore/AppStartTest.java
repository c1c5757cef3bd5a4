/*
 * Tests the store's start-up path: the consent dialog on first start, skipping it later, gray mode
 * and the crash handler. Through WithStoreApiServer, each test has a StoreApiServer behind
 * AppConfig.apiBaseUrl. setUp waits until the application's pool work has installed its crash
 * handler and the I/O pool is idle, so no test races that work. The first test also starts
 * InitDataService by hand with analytics pointed at a StatServer, and clears that property and
 * stops the server in finally.
 */
package cn.dradaria.neostore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.dradaria.neostore.MainLooperWait.until;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import app.concurrent.ThreadPools;
import app.config.ConfigManager;
import app.core.PrefsUtil;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.service.InitDataService;
import cn.dradaria.neostore.ui.start.AppStartActivity;
import cn.dradaria.neostore.view.PrivacyCtaDialog;
import statserver.StatServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends WithStoreApiServer {
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        app = (AppContext) RuntimeEnvironment.getApplication();
        awaitStartInit();
    }

    @Test
    public void firstStartAsksConsentAndAgreeingStartsTheApp() throws Exception {
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        Dialog cta = ShadowDialog.getLatestDialog();
        String agreement = ((TextView) cta.findViewById(R.id.agreement)).getText().toString();
        // The agreement line must be the format string with the app name filled in.
        assertEquals(String.format(app.getString(R.string.user_agreement_above_T), app.getString(R.string.app_name)), agreement);
        assertTrue(((TextView) cta.findViewById(R.id.agreement_fixed)).getText().toString()
                .contains(app.getString(R.string.user_agreement_title)));

        cta.findViewById(R.id.footer_confirm_button).performClick();
        // Consent is reported a second time on purpose: the count below still expects only one
        // start from initAfterCta.
        app.onPrivacyAgreed();
        // Runs the work posted by the click before the dialog flag and the activity are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(PrivacyCtaDialog.isCtaShown(app));
        assertTrue(activity.isFinishing());
        // Pool work may start the service, so the pool must be idle before the started services
        // are counted.
        awaitPool();
        // One start from initAfterCta (run once, however often consent is reported), one from the
        // launch screen.
        int serviceStarts = 0;
        // Drains every recorded service start; getNextStartedService gives null once none are
        // left, which ends the loop.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (InitDataService.class.getName().equals(started.getComponent().getClassName())) {
                serviceStarts++;
            }
        }
        assertEquals(2, serviceStarts);
        // The version map written after consent must reach exactly this value.
        until(() -> "1:default".equals(PrefsUtil.getString(app, "version_map", "")));
        until(() -> server.requests.contains("/privacy/agree"));

        StatServer stats = new StatServer();
        // The property is set before the service is created, so the analytics session it starts
        // reports to this StatServer.
        System.setProperty("analytics.base.url", stats.baseUrl());
        try {
            // startCommand(0, 1) delivers the intent with no flags and start id 1.
            Robolectric.buildService(InitDataService.class, new Intent(app, InitDataService.class)).create().startCommand(0, 1);
            // ConfigManager.refresh pulls the remote config; DataInitializer starts the analytics session.
            until(() -> server.requests.contains("/config/init") && server.requests.contains("/config/get"));
            until(() -> stats.calls.contains("fetch_sys_time"));
        } finally {
            System.clearProperty("analytics.base.url");
            stats.stop();
        }
    }

    @Test
    public void laterStartWithConsentSkipsTheDialog() {
        // With the consent flag cleared and the phone-state permission granted, the start screen
        // has nothing to ask and must finish without any dialog.
        PrefsUtil.putBoolean(app, "isShowDialogCTA", false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grayModeGraysResumedScreensOnlyWhileSet() {
        // The first screen is built while gray mode is on and the second after it is off, so each
        // decor view shows the setting in force when it came up.
        ConfigManager.getInstance().setAllPageGray(true);
        View gray = Robolectric.buildActivity(WebViewActivity.class, webIntent()).setup().get().getWindow().getDecorView();
        ConfigManager.getInstance().setAllPageGray(false);
        View plain = Robolectric.buildActivity(WebViewActivity.class, webIntent()).setup().get().getWindow().getDecorView();

        assertEquals(View.LAYER_TYPE_HARDWARE, gray.getLayerType());
        assertEquals(View.LAYER_TYPE_NONE, plain.getLayerType());
    }

    @Test
    public void crashIsLoggedWithItsCausesThenPassedOn() {
        // The nested cause checks that the log holds the whole cause chain, not only the top
        // exception.
        Throwable crash = new IllegalStateException("outer", new IllegalArgumentException("root cause"));

        // The installed handler is called directly with the current thread, so no real thread
        // dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The previous handler is the platform's (Robolectric's stand-in for it logs as AndroidRuntime).
        until(() -> ShadowLog.getLogsForTag("AndroidRuntime").stream().anyMatch(item -> item.throwable == crash));
        // The first entry under the crash tag must carry the lines of both exceptions.
        String log = ShadowLog.getLogsForTag("NeoStore-crash").get(0).msg;
        assertTrue(log.contains("java.lang.IllegalStateException: outer"));
        assertTrue(log.contains("java.lang.IllegalArgumentException: root cause"));
    }

    private Intent webIntent() {
        return new Intent(app, WebViewActivity.class).putExtra("webview_load_url", "about:blank");
    }

    /** Waits for initIgnoreCta, which runs on the pool: crash handler and lifecycle callbacks. */
    private void awaitStartInit() throws Exception {
        // this$0 holds the enclosing AppContext of the inner UncaughtHandler class, so reading it
        // shows whether the installed handler belongs to this application object rather than an
        // earlier one.
        Field outer = Class.forName(AppContext.class.getName() + "$UncaughtHandler").getDeclaredField("this$0");
        outer.setAccessible(true);
        until(() -> {
            try {
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                return outer.getDeclaringClass().isInstance(handler) && outer.get(handler) == app;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Setting the handler is only part of the pool work; the rest must also finish before a
        // test starts.
        awaitPool();
    }

    private static void awaitPool() {
        ThreadPoolExecutor pool = ThreadPools.ioExecutor.getValue();
        // Idle means no running task and an empty queue; checking both also covers a task that is
        // queued but not yet picked up.
        until(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }
}
