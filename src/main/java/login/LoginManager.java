/*
 * One lazily created instance holds the shared login state: the saved token, the pending flag, the
 * calling package and the game being renewed. loginWithWeixin starts the WeChat sign-in,
 * loginWithCode exchanges the code it returns, and refresh renews a saved token. Both exchanges
 * answer through TokenListener, which saves a WeChat login on success and ends the pending state
 * either way. startMiniGame uses none of this state.
 */
package login;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;
import com.tencent.qqmini.minigame.opensdk.proxy.MiniGameOpenSdkProxy;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import org.json.JSONObject;

import app.core.AppConfig;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import core.Logger;

/**
 * The one open-SDK login store of the mini games: the WeChat or QQ login they launch with, and
 * the one "logging in" flag. It hands shortcut launches on to the mini-game SDK. A WeChat sign-in
 * (loginWithWeixin) comes back as a code (loginWithCode) that the app's sign-in backend, through
 * the registered MiniGameOpenSdkProxy, exchanges for the token.
 */
public class LoginManager {
    /**
     * Created on the first getInstance call. The synchronized getter makes concurrent first calls
     * still share one instance.
     */
    private static LoginManager instance;

    /**
     * These fields are volatile, so a value written on one thread is seen by readers on another.
     * Each field is updated on its own, not together with the others.
     */
    private volatile WXOpenLoginInfo loginInfo;
    private volatile boolean loginPending;
    private volatile String callingPackage;
    private volatile MiniAppInfo appInfo;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public WXOpenLoginInfo getWXOpenLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(WXOpenLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /** Saves a WeChat (1) or QQ (2) token as the login. */
    public void saveAuth(int loginType, String openId, String accessToken, int expiresIn) {
        // A fresh object is filled in and only then assigned, so readers of loginInfo never see a
        // half-built login.
        WXOpenLoginInfo info = new WXOpenLoginInfo();
        info.setLoginType(loginType);
        info.setOpenId(openId);
        info.setAccessToken(accessToken);
        info.setExpiresIn(expiresIn);
        loginInfo = info;
    }

    /** The game whose token ran out, while its login is renewed. */
    public void setAppInfo(MiniAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** Asks WeChat to sign the user in; WeChat answers at WXEntryActivity. */
    public void loginWithWeixin() {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContext.getContext(), AppConfig.getWechatAppId(), true);
        api.registerApp(AppConfig.getWechatAppId());
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        // sendReq returns false when the request was not handed over, and the login then ends as
        // failed at once.
        if (!api.sendReq(request)) {
            setLoginResult(false);
        }
    }

    /** Exchanges WeChat's sign-in code for the token, which becomes the login. */
    public void loginWithCode(String code) {
        // The proxy is looked up on every call, so whichever one is registered at that moment
        // handles the exchange.
        ProxyManager.get(MiniGameOpenSdkProxy.class).wxAuth(AppContext.getContext(), code, new TokenListener());
    }

    /** Renews the WeChat token. */
    public void refresh() {
        ProxyManager.get(MiniGameOpenSdkProxy.class).wxRefreshToken(AppContext.getContext(), new TokenListener());
    }

    /** A login has ended, well or not: the logging-in flag is cleared. */
    public void setLoginResult(boolean success) {
        // appInfo is only logged here and is not cleared, so it stays until setAppInfo replaces
        // it.
        Logger.info("LoginManager", "login result " + success + " for " + (appInfo != null ? appInfo.appId : null));
        loginPending = false;
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    /**
     * This is the only setter that can raise the flag; setLoginResult and the failure branch in
     * loginWithWeixin only clear it.
     */
    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    /** The app that asked for the launch (its package, or the referrer's host). */
    public void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    /**
     * Opens a mini game by app id, or by link when the value is a link (it has a scheme). The
     * entry path is the page to open; empty opens the game's first page.
     */
    public void startMiniGame(Activity activity, String appIdOrLink, String entryPath) {
        // Any value containing "://" counts as a link, and entryPath is then ignored. An app id
        // has no "://", so it goes to startMiniAppById together with entryPath.
        if (appIdOrLink.contains("://")) {
            MiniSDK.startMiniAppByLink(activity, appIdOrLink);
        } else {
            MiniSDK.startMiniAppById(activity, appIdOrLink, entryPath);
        }
    }

    /**
     * An inner class, so its callbacks reach this instance's saveAuth and setLoginResult. Both the
     * code exchange and refresh use it.
     */
    private final class TokenListener implements IWXRequestListener {
        @Override
        public void onRequestFailed(int code, String errorMsg) {
            Logger.info("LoginManager", "WeChat token failed " + code + " " + errorMsg);
            setLoginResult(false);
        }

        @Override
        public void onRequestSucceed(JSONObject token) {
            // Login type 1 marks the result as WeChat, and optString and optInt keep a missing
            // field from throwing.
            saveAuth(1, token.optString("openid"), token.optString("access_token"), token.optInt("expires_in"));
            // The token is saved before the flag is cleared, so a caller that sees the pending
            // state end already finds the new login.
            setLoginResult(true);
        }
    }
}
