/*
 * Drives LoginDialog through both WeChat sign-in routes against a WxSignInServer. setUp reports
 * consent, points OpenSdkHelper.baseUrl at the server, writes the header image into the cache and
 * creates a host activity. openLoginDialog passes a ResultReceiver whose callback fills resultCode
 * and result, and assertLoggedIn waits on those fields through MainLooperWait before checking the
 * login and the server's tokens. resultCode is cleared before each dialog, so a second dialog in
 * the same test cannot pass on the first one's result.
 */
package app.wxlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;

import com.tencent.mm.opensdk.diffdev.a.a_2;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.dradaria.minigame.R;
import cn.dradaria.minigame.wxapi.WXEntryActivity;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.AppSetup;
import cn.dradaria.neostore.MainLooperWait;
import opensdk.OpenSdkHelper;
import server.WxSignInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private AppContext app;
    private WxSignInServer backend;
    private Activity game;
    private Integer resultCode;
    private Bundle result;

    @Before
    public void setUp() throws Exception {
        app = (AppContext) RuntimeEnvironment.getApplication();
        app.onPrivacyAgreed();
        backend = new WxSignInServer();
        // The base URL is a static field, so it is set again in every setUp to reach this test's
        // own server.
        OpenSdkHelper.baseUrl = backend.url();
        // The header image is in the cache already, so the dialog downloads nothing.
        File header = new File(app.getCacheDir(), "qqminigame/minisdkloginheader.gif");
        // The cache subdirectory is created first because Files.write does not create missing
        // parent directories.
        header.getParentFile().mkdirs();
        // Only the file's presence matters here; the three bytes are just the ASCII letters of a
        // GIF header.
        Files.write(header.toPath(), new byte[]{'G', 'I', 'F'});
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        backend.stop();
    }

    @Test
    public void weChatAnswersTheMiniGameStateAndTheDialogReportsTheLogin() {
        // With the WeChat package installed, the click hands off to that app and the answer shows
        // up as a start of WXEntryActivity, recorded on the application.
        AppSetup.installApps("com.tencent.mm");
        Dialog dialog = openLoginDialog();
        dialog.findViewById(R.id.weixin_login_first).performClick();

        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity with the recorded intent delivers that answer to the entry
        // activity, which completes the login the dialog waits for.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertLoggedIn(dialog);
    }

    @Test
    public void withoutWeChatTheQrCodeSignsIn_cancellingReportsCancel() {
        // No package is installed in this test, so the same click falls back to the QR code
        // dialog.
        Dialog dialog = openLoginDialog();
        dialog.findViewById(R.id.weixin_login_first).performClick();
        Dialog qrCode = awaitQrCode();
        // The call must return true; after it, the centre text of the QR dialog is visible and the
        // login result arrives.
        assertTrue(a_2.scanAndConfirm());
        assertEquals(View.VISIBLE, qrCode.findViewById(R.id.qrcode_dialog_center_text).getVisibility());
        assertLoggedIn(dialog);

        // Second round in the same test: openLoginDialog clears resultCode, so the checks below
        // see only this dialog's result.
        dialog = openLoginDialog();
        dialog.findViewById(R.id.weixin_login_first).performClick();
        // The title's left icon closes the QR dialog, and the wait below confirms it closes while
        // the login dialog stays open.
        awaitQrCode().findViewById(R.id.qrcode_dialog_title_left_icon).performClick();
        MainLooperWait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialog.isShowing());
        // Closing the login dialog itself is the cancel path: code -1 with key_is_cancel true, and
        // the dialog goes away.
        dialog.findViewById(R.id.login_close).performClick();
        assertEquals(-1, (int) resultCode);
        assertTrue(result.getBoolean("key_is_cancel"));
        assertFalse(dialog.isShowing());
    }

    private Dialog openLoginDialog() {
        resultCode = null;
        Bundle extras = new Bundle();
        // With a null Handler, ResultReceiver calls onReceiveResult on whichever thread sends the
        // result, so the fields may be written off the main thread.
        extras.putParcelable("intent_key_login_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                resultCode = code;
                result = data;
            }
        });
        LoginDialog dialog = new LoginDialog(game, extras);
        dialog.show();
        return dialog;
    }

    /**
     * The latest dialog can still be the login dialog, which has no such image view, hence the
     * null check. The QR code counts as shown once the image holds a drawable, and by then the
     * loading bar must be gone.
     */
    private static Dialog awaitQrCode() {
        MainLooperWait.until(() -> {
            View image = ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_dialog_center_image_view);
            return image != null && ((ImageView) image).getDrawable() != null;
        });
        Dialog qrCode = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, qrCode.findViewById(R.id.qrcode_dialog_center_loading_progress_bar).getVisibility());
        return qrCode;
    }

    private void assertLoggedIn(Dialog dialog) {
        // Success is code 0, a login of type 1 in a valid state, and exactly one token issued by
        // the server; the dialog then has to close by itself.
        MainLooperWait.until(() -> resultCode != null);
        assertEquals(0, (int) resultCode);
        OpenSdkLoginInfo login = result.getParcelable("KEY_OPENSDKINFO");
        assertEquals(1, login.getLoginType());
        assertTrue(login.isValidLoginState());
        assertEquals(1, backend.tokens.size());
        MainLooperWait.until(() -> !dialog.isShowing());
    }
}
