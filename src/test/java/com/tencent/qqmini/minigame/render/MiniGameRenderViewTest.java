/*
 * Starts mini games in a MiniGameRenderView hosted by a plain activity, against a local
 * MiniAppServer and a WnsConfig registered as the switch proxy. start builds the view, records
 * orientation reports and launch result codes in the test's lists, and resumes it. A game counts
 * as attached once its surface view exists, which the tests wait for with until. Agreement and
 * privacy dialogs come before attaching: the tests answer them and check what the server recorded.
 */
package com.tencent.qqmini.minigame.render;

import static cn.dradaria.neostore.MainLooperWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.tencent.mobileqq.triton.filesystem.GamePackage;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.core.proxy.ServerChannelProxy;
import com.tencent.qqmini.sdk.core.proxy.WnsConfig;
import com.tencent.qqmini.sdk.launcher.core.proxy.WnsConfigProxy;
import com.tencent.qqmini.sdk.launcher.model.ExtParams;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.server.MiniAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.PrefsUtil;
import app.privacy.PrivacyAgreementStore;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import mini.game.round.report.helper.GameRoundHelper;

@RunWith(RobolectricTestRunner.class)
public class MiniGameRenderViewTest {
    private MiniAppServer server;
    private WnsConfig wns;
    /**
     * Collects every orientation report from every view started in a test, in order.
     */
    private final List<GamePackage.Orientation> orientations = new ArrayList<>();
    /**
     * Result codes from the launch ResultReceiver, in order; 0 for a game that loaded, 404 for an
     * unknown id.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        PrefsUtil.putBoolean(app, "isShowDialogCTA", false);
        // Privacy consent is given before any game starts, as the app would record it.
        app.onPrivacyAgreed();
        server = new MiniAppServer();
        ServerChannelProxy.setBaseUrl(server.url());
        // Registering WnsConfig as the proxy lets the tests switch the agreement check on per
        // test.
        ProxyManager.register(WnsConfigProxy.class, wns = new WnsConfig());
        // A zero timestamp makes the privacy query due at once; it is static, so it is reset
        // before every test.
        PrivacyAgreementStore.nextQueryTimestamp = 0;
        // Two landscape games let a test start a second one after the first has changed shared
        // state.
        for (String id : new String[]{"g1", "g2"}) {
            server.putApp(new JSONObject().put("appId", id).put("appName", "Blocks").put("engineType", 1)
                    .put("downloadUrl", server.url() + "/pkg/" + id).put("deviceOrientation", "landscape"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the game in a render view of a resumed activity, as a host page does. */
    private MiniGameRenderView start(String appId) {
        // The view is attached to a resumed activity, as it would be in a host page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiniGameRenderView view = new MiniGameRenderView(activity);
        activity.setContentView(view);
        view.setOrientationChangeListener(orientations::add);
        ExtParams ext = new ExtParams();
        // With a null handler the receiver's onReceiveResult runs on the thread that sends the
        // result.
        ext.resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };
        view.startMiniAppId(appId, new LaunchParam(), ext);
        view.onResume();
        return view;
    }

    private static boolean attached(MiniGameRenderView view) {
        // The surface view is added only when the game attaches, so its presence marks a started
        // game.
        return view.findViewById(R.id.mini_sdk_game_layout_surface_view) != null;
    }

    private static Dialog awaitDialog() {
        // Waits for the newest dialog to be both created and showing, since it appears only after
        // a server reply.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startLoadsTheGameReportsItsOrientationAndAttachesIt_unknownAppReportsTheError() {
        MiniGameRenderView view = start("g1");
        until(() -> attached(view));
        // The landscape deviceOrientation of g1 is reported once, before the result code.
        assertEquals(List.of(GamePackage.Orientation.LANDSCAPE), orientations);
        assertEquals(List.of(0), results);

        MiniGameRenderView missing = start("nope");
        // The second result belongs to the unknown id, after g1's earlier 0.
        until(() -> results.size() == 2);
        assertEquals(404, (int) results.get(1));
        // Idling first makes sure a late attach would already have happened before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(attached(missing));
    }

    @Test
    public void unsignedAgreementShowsTheDialog_agreeSignsAndAttaches_disagreeDoesNot() throws Exception {
        // The agreement dialog only appears when this switch is on and the id is marked for
        // checking.
        wns.setToggle("minigame_user_agreement", true);
        for (String id : new String[]{"g1", "g2"}) {
            wns.checkUserAgreementOf(id);
            server.putUserAgreement(id, new JSONObject().put("is_compulsory", true).put("version", "3")
                    .put("title", "用户协议").put("text", "请阅读《用户协议》")
                    .put("links", new JSONArray().put(new JSONObject().put("linkText", "《用户协议》").put("url", "https://ua.example"))));
        }
        MiniGameRenderView agreeing = start("g1");
        Dialog dialog = awaitDialog();
        assertEquals("请阅读《用户协议》", ((TextView) dialog.findViewById(R.id.dialogText)).getText().toString());
        assertFalse(attached(agreeing));
        // The right button agrees: the shown version "3" is signed and the game attaches.
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        until(() -> attached(agreeing));
        assertEquals("3", server.signedVersion("g1"));
        assertFalse(dialog.isShowing());

        MiniGameRenderView declining = start("g2");
        Dialog second = awaitDialog();
        // The left button declines: the dialog closes, nothing is signed and the game stays
        // detached.
        second.findViewById(R.id.dialogLeftBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isShowing());
        assertFalse(attached(declining));
        assertNull(server.signedVersion("g2"));
    }

    @Test
    public void refusedSigningKeepsTheDialogOpenForAnotherTry() throws Exception {
        wns.setToggle("minigame_user_agreement", true);
        wns.checkUserAgreementOf("g1");
        JSONObject agreement = new JSONObject().put("is_compulsory", true).put("version", "3")
                .put("title", "用户协议").put("text", "请阅读用户协议").put("links", new JSONArray());
        server.putUserAgreement("g1", agreement);
        MiniGameRenderView view = start("g1");
        Dialog dialog = awaitDialog();
        // The server's version becomes "4" after "3" was shown, so signing the shown version is
        // refused.
        server.putUserAgreement("g1", new JSONObject(agreement.toString()).put("version", "4"));
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        until(() -> "请求失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();
        // After a refusal the dialog stays open and the game stays detached, ready for another
        // tap.
        assertTrue(dialog.isShowing());
        assertFalse(attached(view));

        // With "3" current again, the same button signs and the game attaches.
        server.putUserAgreement("g1", agreement);
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        until(() -> attached(view));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseEndsTheRunningRoundAndResumeStartsOne() {
        MiniGameRenderView view = start("g1");
        until(() -> attached(view));
        view.onResume();
        // isRoundStarted is a static flag that resume sets and pause clears.
        assertTrue(GameRoundHelper.isRoundStarted.get());
        view.onPause();
        assertFalse(GameRoundHelper.isRoundStarted.get());
        view.onResume();
        assertTrue(GameRoundHelper.isRoundStarted.get());
    }

    @Test
    public void dueQueryShowsTheAuthDialog_allowSendsTheUpdate_thenTheCooldownHolds() throws Exception {
        server.putPrivacyPermission(1, "读取好友关系", "好友信息授权", "游戏想获取你的好友关系");
        // A 600-second cooldown keeps the next query from being due right after this one.
        server.privacyCooldownSeconds = 600;
        MiniGameRenderView view = start("g1");
        Dialog dialog = awaitDialog();
        assertEquals("好友信息授权", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertFalse(attached(view));
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        // Allowing sends the update and sets the next query time, so canQuery turns false.
        until(() -> attached(view) && !PrivacyAgreementStore.INSTANCE.canQuery());
        assertTrue(server.privacyPermission(1).optBoolean("permission_is_granted"));
        assertFalse(dialog.isShowing());

        // Counts privacy queries so far; starting g2 within the cooldown must add none.
        int queries = (int) server.requests.stream().filter(r -> r.startsWith("/privacy/query")).count();
        MiniGameRenderView again = start("g2");
        until(() -> attached(again));
        assertEquals(queries, server.requests.stream().filter(r -> r.startsWith("/privacy/query")).count());
    }
}
