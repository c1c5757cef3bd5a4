/*
 * Tests the QQ token flow under Robolectric. With no QQ package installed, launching
 * GetQQTAuthActivity must toast the install tip and finish, and must leave LoginManager with
 * nothing pending and no login info. After installApps adds the package, the same launch must
 * store a type-2 WXOpenLoginInfo with a 32-character open id. After an account sign-in, a
 * SchemeActivity launch must hand that login to MiniSDK. A second test checks that no captured log
 * line contains the token or the open id.
 */
package com.tencent.qqminisdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.qqmini.sdk.MiniSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.config.LoginEvent;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.AppSetup;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import login.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class QQTokenTest {
    private AppContext app;

    @Before
    public void setUp() {
        // Both tests start signed out, which the first case relies on when it expects null login
        // info before any token is fetched.
        app = AppSetup.signedOutApp();
    }

    @Test
    public void withQqTheTokenBecomesTheLaunchLogin_withoutQqItSaysSoAndFinishes() throws Exception {
        Activity noQq = Robolectric.buildActivity(GetQQTAuthActivity.class).setup().get();
        // Posted main-thread work only runs when the looper is idled, so the toast and the
        // finishing state are read after this call.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.share_install_qq_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(noQq.isFinishing());
        assertFalse(LoginManager.getInstance().isLoginPending());
        assertNull(LoginManager.getInstance().getWXOpenLoginInfo());

        // The same activity class is built again, so the installed package is the only difference
        // between the two halves.
        AppSetup.installApps("com.tencent.mobileqq");
        Activity auth = Robolectric.buildActivity(GetQQTAuthActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        WXOpenLoginInfo login = LoginManager.getInstance().getWXOpenLoginInfo();
        assertEquals(2, login.getLoginType());
        assertEquals(32, login.getOpenId().length());
        assertFalse(login.getAccessToken().isEmpty());
        assertTrue(auth.isFinishing());
        assertFalse(LoginManager.getInstance().isLoginPending());

        // A launch now hands this QQ login to the mini-game SDK.
        AccountManager.getInstance().onLoginSuccess(new LoginEvent(new JSONObject().put("token_id", "tk-1")));
        Robolectric.buildActivity(SchemeActivity.class, new Intent(app, SchemeActivity.class)).setup();
        assertEquals(2, MiniSDK.getOpenSdkLoginInfo().getLoginType());
        assertTrue(MiniSDK.getOpenSdkLoginInfo().isValidLoginState());
        // Logging out undoes the sign-in made above, so later tests again start signed out.
        AccountManager.getInstance().logout();
    }

    @Test
    public void theQqTokensStayOutOfTheLog() {
        AppSetup.installApps("com.tencent.mobileqq");
        Robolectric.buildActivity(GetQQTAuthActivity.class).setup();
        ShadowLooper.idleMainLooper();
        WXOpenLoginInfo login = LoginManager.getInstance().getWXOpenLoginInfo();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The message is also the assertion text, so a failure shows the log line that leaked
            // a value.
            assertFalse(item.msg, item.msg.contains(login.getAccessToken()) || item.msg.contains(login.getOpenId()));
        }
    }
}
