/*
 * Drives the mini-game proxy's handleTokenInvalid with a signed-out app and checks the login
 * chooser, the QQ route, and that the pending-login flag is cleared on every outcome.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniGameProxy;
import com.tencent.qqminisdk.demo.GetQQTAuthActivity;
import com.tencent.qqminisdk.demo.OAuthLoginChooseDialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.AppSetup;
import cn.dradaria.neostore.MainLooperWait;
import login.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class TokenInvalidTest {
    private AppContext app;

    @Before
    public void setUp() {
        app = AppSetup.signedOutApp();
        // With both apps installed, handleTokenInvalid opens the chooser activity.
        AppSetup.installApps("com.tencent.mm", "com.tencent.mobileqq");
    }

    @Test
    public void bothAppsOpenTheChooser_qqGetsTheToken_closingClearsTheFlag() {
        Activity chooser = openChooser();
        // Choosing the QQ option finishes the chooser and starts GetQQTAuthActivity as the next
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.qq_login_quick).performClick();
        assertTrue(chooser.isFinishing());
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(GetQQTAuthActivity.class.getName(), qq.getComponent().getClassName());
        // Running that activity stores login info of type 2 and ends the pending login.
        Robolectric.buildActivity(GetQQTAuthActivity.class, qq).setup();
        assertEquals(2, LoginManager.getInstance().getWXOpenLoginInfo().getLoginType());
        assertFalse(LoginManager.getInstance().isLoginPending());

        // A second chooser is closed without a choice, and that must clear the flag too.
        chooser = openChooser();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_close).performClick();
        assertTrue(chooser.isFinishing());
        assertFalse(LoginManager.getInstance().isLoginPending());
    }

    @Test
    public void wechatAloneWithAnotherReasonClearsTheFlag() {
        // With only WeChat left and reason 3, the call still succeeds, writes its log line and
        // later clears the flag.
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mobileqq");
        assertTrue(ProxyManager.get(MiniGameProxy.class).handleTokenInvalid(app, null, 3, null));
        // Both checks are polled because they hold only after queued work has run.
        MainLooperWait.until(() -> ShadowLog.getLogsForTag("MiniGameProxyImpl2").stream()
                .anyMatch(item -> item.msg.equals("handleTokenInvalid 只安装了微信")));
        MainLooperWait.until(() -> !LoginManager.getInstance().isLoginPending());
    }

    private Activity openChooser() {
        assertTrue(ProxyManager.get(MiniGameProxy.class).handleTokenInvalid(app, null, 1, null));
        // A one-slot array lets the lambda store the started intent.
        Intent[] started = new Intent[1];
        MainLooperWait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(OAuthLoginChooseDialogActivity.class.getName(), started[0].getComponent().getClassName());
        // The flag stays up while the chooser waits for a choice.
        assertTrue(LoginManager.getInstance().isLoginPending());
        // Building the activity from the started intent shows its dialog, which the later clicks
        // are made on.
        Activity chooser = Robolectric.buildActivity(OAuthLoginChooseDialogActivity.class, started[0]).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return chooser;
    }
}
