package cn.dradaria.neostore.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.PrefsUtil;
import cn.dradaria.accountsdk.http.util.ApiClient;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.MainLooperWait;
import cn.dradaria.neostore.WithStoreApiServer;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.ui.account.InitActivity;
import request.AccountRequester;
import server.AccountServer;
import systemaccount.SystemAccountProvider;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkTest extends WithStoreApiServer {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginLinkOpensInitActivityAndItsPageAfterTheLoginAndOtherLinksAreNotSupported() throws Exception {
        // First run: the consent dialog comes first, agreeing handles the link.
        DeeplinkDelegate first = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ndl://cn.dradaria.minigame/login/http%3A%2F%2F127.0.0.1%2Fshop%2Fitem7")));
        ShadowDialog.getLatestDialog().findViewById(R.id.footer_confirm_button).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("login", started.getStringExtra("feature"));
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK, and the delegate must finish once
        // it has handed the link on.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(first.isFinishing());
        // A system-account user signs in there, then the page the link names opens.
        AccountServer accounts = new AccountServer();
        // ApiClient.baseUrl is static, so setting it here sends the account requests to this
        // AccountServer.
        ApiClient.baseUrl = accounts.url();
        // The provider is registered under AccountRequester.AUTHORITY and signed in with the
        // account the server just created.
        Robolectric.setupContentProvider(SystemAccountProvider.class, AccountRequester.AUTHORITY)
                .signIn(accounts.addAccount("13912345678", "secret1"), "player", "13912345678");
        // Logging the store's AccountManager out means InitActivity has to sign in again, this
        // time from the system account.
        AccountManager.getInstance().logout();
        Robolectric.buildActivity(InitActivity.class, started).setup();
        MainLooperWait.until(() -> AccountManager.getInstance().isVerified());
        // After verification, the decoded page from the link opens as the webview's URL.
        assertEquals("http://127.0.0.1/shop/item7", shadowOf(app).getNextStartedActivity().getStringExtra("webview_load_url"));
        accounts.stop();
        // Consent reported the current privacy version, so later links bring no privacy dialog.
        MainLooperWait.until(() -> PrefsUtil.getInt("privacy_agreed_version", 0) == server.privacyVersion);

        // A login link to another page and a link outside login both end in the not-supported
        // toast, read from the toast's own view.
        for (String link : new String[]{"ndl://cn.dradaria.minigame/login/gift_page?from=push", "ndl://cn.dradaria.minigame/shop/1"}) {
            DeeplinkDelegate delegate = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            MainLooperWait.until(delegate::isFinishing);
            MainLooperWait.until(() -> ShadowToast.getLatestToast() != null);
            TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_new_toast);
            assertEquals(app.getString(R.string.deeplink_not_support_hint), text.getText().toString());
            // The reset makes the next round wait for its own toast instead of finding this one.
            ShadowToast.reset();
        }
        // Started without a link (it is exported): it just finishes.
        MainLooperWait.until(open(new Intent())::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newPrivacyVersionAsksAgainRefuseFinishesAndConfirmGoesOn() {
        // With the consent flag cleared, first-run consent is skipped, so only the newer privacy
        // version can bring a dialog.
        PrefsUtil.putBoolean(app, "isShowDialogCTA", false);
        server.privacyVersion = 2;
        server.privacyText = "We keep game records for 30 days.";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ndl://cn.dradaria.minigame/login/home"));

        DeeplinkDelegate refused = open(link);
        AlertDialog dialog = awaitDialog();
        assertEquals(server.privacyText, shadowOf(dialog).getMessage().toString());
        // Refusing finishes the delegate without starting anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainLooperWait.until(refused::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The reset makes awaitDialog wait for the new dialog instead of returning the refused
        // one.
        ShadowAlertDialog.reset();
        DeeplinkDelegate confirmed = open(link);
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooperWait.until(confirmed::isFinishing);
        // The path after login/, "home", is passed on as the redirect extra.
        assertEquals("home", shadowOf(app).getNextStartedActivity().getStringExtra("redirect"));
        // Confirming reports version 2 back to the server.
        MainLooperWait.until(() -> server.agreedPrivacyVersion == 2);
    }

    private DeeplinkDelegate open(Intent intent) {
        return Robolectric.buildActivity(DeeplinkDelegate.class, intent).setup().get();
    }

    private static AlertDialog awaitDialog() {
        // Waits until any AlertDialog has been recorded since the last reset.
        MainLooperWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
