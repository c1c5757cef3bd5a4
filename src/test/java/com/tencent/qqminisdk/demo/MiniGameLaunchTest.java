/*
 * Launches mini games through the shortcut, scheme and jump activities against a local
 * MiniAppServer, with the store API server supplied by WithStoreApiServer. setUp records consent
 * to the start dialog and to the server's current privacy version and logs every account out, so
 * each test chooses whether to sign in. Signed-in launches end with the SDK asking to open
 * LoadingHostActivity, which openLoadingScreen waits for and builds; MiniSDK then reports the
 * started app, its launch parameters and the result code. Without a login a dialog comes first and
 * sends the user to InitActivity.
 */
package com.tencent.qqminisdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.dradaria.neostore.MainLooperWait.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.core.proxy.ServerChannelProxy;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.ui.LoadingHostActivity;
import com.tencent.qqmini.sdk.server.MiniAppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.config.LoginEvent;
import app.core.PrefsUtil;
import app.request.PrivacyInfoManager;
import cn.dradaria.accountsdk.http.util.ApiClient;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import cn.dradaria.neostore.ui.account.AccountInstructionActivity;
import cn.dradaria.neostore.ui.account.InitActivity;
import cn.dradaria.neostore.ui.account.LoginActivity;
import errors.ErrorCode;
import login.LoginManager;
import server.AccountServer;
import cn.dradaria.neostore.WithStoreApiServer;

@RunWith(RobolectricTestRunner.class)
public class MiniGameLaunchTest extends WithStoreApiServer {
    private AppContext app;
    private MiniAppServer miniApps;

    @Before
    public void setUp() throws Exception {
        app = (AppContext) RuntimeEnvironment.getApplication();
        miniApps = new MiniAppServer();
        ServerChannelProxy.setBaseUrl(miniApps.url());
        // The first page is stored without an extension; the launch checks show how it is
        // completed.
        miniApps.putApp(new JSONObject().put("appId", "1108").put("appName", "Blocks").put("engineType", 1)
                .put("downloadUrl", miniApps.url() + "/pkg/1108.zip").put("firstPage", "pages/index"));
        // Consent to the start dialog and to the current privacy version, as the app records them.
        PrefsUtil.putBoolean(app, "isShowDialogCTA", false);
        // Agreeing to the server's current version keeps the privacy prompt from blocking the
        // launch.
        PrefsUtil.putInt("privacy_agreed_version", server.privacyVersion);
        // Loaded after the agreed version is stored, so the manager reads the new value.
        PrivacyInfoManager.getInstance().load();
        app.onPrivacyAgreed();
        AccountManager.getInstance().logout();
        // Clears any open-login info a previous test left on the shared LoginManager.
        LoginManager.getInstance().setLoginInfo(null);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
        miniApps.stop();
    }

    @Test
    public void shortcutIdLoadsTheAppInfoAndStartsTheGame_unknownIdReportsItsError() {
        signIn();
        Activity shortcut = Robolectric.buildActivity(MiniGameActivity.class, shortcutIntent("1108")).setup().get();
        Activity loading = openLoadingScreen();

        until(() -> MiniSDK.getStartedApp() != null && MiniSDK.getLaunchResultCode() != null);
        MiniAppInfo started = MiniSDK.getStartedApp();
        assertEquals("1108", started.appId);
        assertEquals(miniApps.url() + "/pkg/1108.zip", started.downloadUrl);
        // The entry path gets ".html" added, e.g. "pages/index" becomes "pages/index.html".
        assertEquals("pages/index.html", MiniSDK.getStartedLaunchParam().entryPath);
        assertEquals(0, (int) MiniSDK.getLaunchResultCode());
        assertTrue(shortcut.isFinishing());
        assertTrue(loading.isFinishing());

        Robolectric.buildActivity(MiniGameActivity.class, shortcutIntent("4040")).setup();
        openLoadingScreen();

        // The earlier launch left the code at 0, so a change marks the unknown id's answer.
        until(() -> MiniSDK.getLaunchResultCode() != 0);
        assertEquals(ErrorCode.ERR_INFO_REQUEST_ERROR.info.code, (int) MiniSDK.getLaunchResultCode());
        assertTrue(MiniSDK.getLaunchResult().getString("key_launcher_error_message").contains("no mini app with id 4040"));
        // A failed launch leaves the app that was started before it in place.
        assertSame(started, MiniSDK.getStartedApp());
    }

    @Test
    public void unverifiedAccountGetsTheLoginDialog_closeFinishes_confirmedPasswordLoginStartsTheGame() throws Exception {
        // No signIn here, so the launch stops at the login dialog.
        MiniGameActivity closing = Robolectric.buildActivity(MiniGameActivity.class, shortcutIntent("1108")).setup().get();
        awaitDialog().findViewById(R.id.footer_close_button).performClick();
        assertTrue(closing.isFinishing());
        // Closing the dialog finishes the screen without any launch request reaching the SDK.
        assertNull(MiniSDK.getLaunchRequest());

        ActivityController<MiniGameActivity> confirming = Robolectric.buildActivity(MiniGameActivity.class, shortcutIntent("1108")).setup();
        Dialog dialog = awaitDialog();
        assertEquals(app.getString(R.string.look_after_login), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.footer_confirm_button).performClick();
        Intent init = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), init.getComponent().getClassName());
        // Unlike SchemeActivity, the game screen stays open while the user logs in.
        assertFalse(confirming.get().isFinishing());

        // No system account service here: the user signs in with a password, then comes back.
        AccountServer accounts = new AccountServer();
        // ApiClient.baseUrl is static; this server is created here and stopped at the end of the
        // test.
        ApiClient.baseUrl = accounts.url();
        accounts.addAccount("13912345678", "secret1");
        // Paused while the login screens run, then resumed below to pick the launch back up.
        confirming.pause();
        Robolectric.buildActivity(InitActivity.class, init).setup();
        Activity choice = Robolectric.buildActivity(AccountInstructionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        choice.findViewById(R.id.account_login).performClick();
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.account_regist_policy_checkbox).performClick();
        ((EditText) login.findViewById(R.id.user)).setText("13912345678");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.right_button).performClick();
        until(() -> AccountManager.getInstance().isVerified());
        // Resuming with a verified account goes on to start the game.
        confirming.resume();
        openLoadingScreen();
        until(() -> MiniSDK.getStartedApp() != null);
        assertEquals("1108", MiniSDK.getStartedApp().appId);
        assertTrue(confirming.get().isFinishing());
        accounts.stop();
    }

    @Test
    public void schemeStartsTheShortcutsGame_jumpStartsTheLinksGame_emptyLinkSaysSo() {
        signIn();
        WXOpenLoginInfo qqLogin = new WXOpenLoginInfo();
        // Login type 2 with an open id and token must reach the SDK as valid open-login info.
        qqLogin.setLoginType(2);
        qqLogin.setOpenId("open-7");
        qqLogin.setAccessToken("token-7");
        LoginManager.getInstance().setLoginInfo(qqLogin);

        Activity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(app, SchemeActivity.class).putExtra("shortcut_appid", "1108")).setup().get();
        openLoadingScreen();
        until(() -> MiniSDK.getStartedApp() != null);
        assertEquals("1108", MiniSDK.getStartedApp().appId);
        assertEquals(2, MiniSDK.getOpenSdkLoginInfo().getLoginType());
        assertTrue(MiniSDK.getOpenSdkLoginInfo().isValidLoginState());
        assertTrue(scheme.isFinishing());

        String link = "mqqapi://miniapp/open?appid=1108&shareTicket=ticket-1";
        // Registers what the link resolves to; the jump launch asks the server for it.
        miniApps.putLink(link, "1108");
        // Kept so the next start can be told apart by identity, since it is the same app id.
        MiniAppInfo byId = MiniSDK.getStartedApp();
        Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        openLoadingScreen();
        until(() -> MiniSDK.getStartedApp() != byId);
        assertEquals("1108", MiniSDK.getStartedApp().appId);
        assertEquals("ticket-1", MiniSDK.getStartedLaunchParam().shareTicket);
        // The jump launch sets scene 1044 and takes shareTicket from the link's query.
        assertEquals(1044, MiniSDK.getStartedLaunchParam().scene);

        // An empty link shows the toast and starts nothing.
        Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(""))).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("schema解析link为空，无法跳转", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void secondLaunchOfAnIdStartsFromTheCachedAppInfo() {
        signIn();
        Intent scheme = new Intent(app, SchemeActivity.class).putExtra("shortcut_appid", "1108");
        Robolectric.buildActivity(SchemeActivity.class, scheme).setup();
        openLoadingScreen();
        until(() -> MiniSDK.getStartedApp() != null);
        MiniAppInfo first = MiniSDK.getStartedApp();

        // The server is gone: only the cached StApiAppInfo can start the game now.
        miniApps.stop();
        Robolectric.buildActivity(SchemeActivity.class, scheme).setup();
        Activity loading = openLoadingScreen();

        MiniAppInfo second = MiniSDK.getStartedApp();
        // A new MiniAppInfo object, but its id, name and download URL match the first launch.
        assertNotSame(first, second);
        assertEquals("1108", second.appId);
        assertEquals("Blocks", second.name);
        assertEquals(first.downloadUrl, second.downloadUrl);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void schemeAndJumpKeepTheLoginDialogUntilItIsAnswered_schemeWithoutAnIdOpensNothing() {
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(app, SchemeActivity.class).putExtra("shortcut_appid", "1108")).setup().get();
        assertFalse(scheme.isFinishing());
        // No signIn, so SchemeActivity shows the login dialog and stays open until it is answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.footer_confirm_button).performClick();
        assertEquals(InitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scheme.isFinishing());

        Activity jump = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://miniapp/open?appid=1108"))).setup().get();
        assertFalse(jump.isFinishing());
        // Cancelling the dialog, like confirming it, finishes the jump screen.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(jump.isFinishing());

        signIn();
        Activity noId = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(app, SchemeActivity.class).putExtra("shortcut_appid", "")).setup().get();
        // An empty id finishes the scheme screen at once without starting anything.
        assertTrue(noId.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void signIn() {
        try {
            // Logs in with a token only; JSONObject.put declares a checked JSONException, rethrown
            // as an AssertionError.
            AccountManager.getInstance().onLoginSuccess(new LoginEvent(new JSONObject().put("token_id", "tk-1")));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Intent shortcutIntent(String appId) {
        // The shortcut deep link carries the app id as its shortcut_appid query parameter.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("ndgame://cn.dradaria.minigame/shortcut?shortcut_appid=" + appId));
    }

    /** Starts the loading screen the SDK was asked to open (the request comes after the privacy query). */
    private Activity openLoadingScreen() {
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is stored in the same step
        // that checks it.
        until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoadingHostActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(LoadingHostActivity.class, started[0]).setup().get();
    }

    private static Dialog awaitDialog() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
