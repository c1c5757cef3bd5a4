package login;

import android.app.Activity;

import com.tencent.qqmini.sdk.MiniSDK;

import cn.dradaria.neostore.model.WXOpenLoginInfo;

/**
 * The one open-SDK login store of the mini games: the WeChat or QQ login they launch with, and
 * the one "logging in" flag. The code also names it login.LoginStateManager and
 * app.login.LoginManager. It hands shortcut launches on to the mini-game SDK.
 */
public class LoginManager {
    private static LoginManager instance;

    private volatile WXOpenLoginInfo loginInfo;
    private volatile boolean loginPending;
    private volatile String callingPackage;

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

    public boolean isLoginPending() {
        return loginPending;
    }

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
        if (appIdOrLink.contains("://")) {
            MiniSDK.startMiniAppByLink(activity, appIdOrLink);
        } else {
            MiniSDK.startMiniAppById(activity, appIdOrLink, entryPath);
        }
    }
}
