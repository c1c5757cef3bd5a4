/*
 * Tests the store's WeChat sign-in through WXEntryActivity against a WxSignInServer. setUp starts
 * signed out, with the WeChat package installed. The first test starts the auth activity, replays
 * the intent it started into WXEntryActivity and waits for LoginManager's pending flag to drop;
 * replaying the same answer then shows that a spent code leaves the earlier login in place. The
 * second test shows that a mini-game answer carrying a state other than the recorded one is turned
 * away before any token is issued.
 */
package cn.dradaria.minigame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qqmini.minigame.opensdk.OpenSdkLoginManager;
import com.tencent.qqminisdk.demo.GetWXOAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.dradaria.neostore.AppSetup;
import cn.dradaria.neostore.MainLooperWait;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import login.LoginManager;
import opensdk.OpenSdkHelper;
import server.WxSignInServer;

@RunWith(RobolectricTestRunner.class)
public class StoreWeChatLoginTest {
    private WxSignInServer backend;

    @Before
    public void setUp() throws Exception {
        AppSetup.signedOutApp();
        backend = new WxSignInServer();
        OpenSdkHelper.baseUrl = backend.url();
        AppSetup.installApps("com.tencent.mm");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void weChatCodeBecomesTheStoreLogin_aUsedCodeEndsTheLoginWithoutOne() {
        // The pending flag is raised by hand because the wait below ends only when the entry
        // activity clears it.
        LoginManager.getInstance().setLoginPending(true);
        Robolectric.buildActivity(GetWXOAuthActivity.class).setup();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        MainLooperWait.until(() -> !LoginManager.getInstance().isLoginPending());
        WXOpenLoginInfo login = LoginManager.getInstance().getWXOpenLoginInfo();
        assertEquals(1, login.getLoginType());
        // The access token the store keeps must be the one the server issued for that openId.
        assertEquals(backend.tokens.get(login.getOpenId()), login.getAccessToken());

        LoginManager.getInstance().setLoginPending(true);
        // Replaying the same intent reuses a spent code: no second token is issued, and the stored
        // login stays the very same object.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        MainLooperWait.until(() -> !LoginManager.getInstance().isLoginPending());
        assertSame(login, LoginManager.getInstance().getWXOpenLoginInfo());
        assertEquals(1, backend.tokens.size());
    }

    @Test
    public void aMiniGameAnswerWithAnotherStateThanTheOneSentIsRefused() {
        // Records the state the mini-game sent; the answer below carries a different one.
        OpenSdkLoginManager.updateWxLoginState("qqminigame_sdk_1");
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "code-1";
        forged.state = "qqminigame_sdk_2";
        // The forged response goes in under WXAPIFactory.KEY_RESP, so WXEntryActivity receives it
        // as an answer.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(WXAPIFactory.KEY_RESP, forged)).setup();
        ShadowLooper.idleMainLooper();
        // The refusal shows as a toast carrying the code in brackets, with no stored login and no
        // token on the server.
        assertEquals("微信登录失败[code-1]", ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.getInstance().getWXOpenLoginInfo());
        assertTrue(backend.tokens.isEmpty());
    }
}
