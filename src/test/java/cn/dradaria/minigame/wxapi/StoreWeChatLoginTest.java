package cn.dradaria.minigame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.qqminisdk.demo.GetWXOAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dradaria.neostore.AppContext;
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
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.onPrivacyAgreed();
        backend = new WxSignInServer();
        OpenSdkHelper.baseUrl = backend.url();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        LoginManager.getInstance().setLoginInfo(null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void weChatCodeBecomesTheStoreLogin_aUsedCodeEndsTheLoginWithoutOne() {
        LoginManager.getInstance().setLoginPending(true);
        Robolectric.buildActivity(GetWXOAuthActivity.class).setup();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        MainLooperWait.until(() -> !LoginManager.getInstance().isLoginPending());
        WXOpenLoginInfo login = LoginManager.getInstance().getWXOpenLoginInfo();
        assertEquals(1, login.getLoginType());
        assertEquals(backend.tokens.get(login.getOpenId()), login.getAccessToken());

        LoginManager.getInstance().setLoginPending(true);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        MainLooperWait.until(() -> !LoginManager.getInstance().isLoginPending());
        assertSame(login, LoginManager.getInstance().getWXOpenLoginInfo());
        assertEquals(1, backend.tokens.size());
    }
}
