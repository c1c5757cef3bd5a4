package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import account.AccountInfoProvider;

import app.core.AppConfig;
import core.Logger;
import app.core.NetUtils;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import cn.dradaria.neostore.model.AccountManager;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import login.LoginManager;

/**
 * Launches a mini app named by the shortcut_appid extra after setting the login info. For any
 * non-null intent it closes itself, whether or not it launched; with the login dialog up, once
 * the dialog is answered.
 */
@Instrumented
public class SchemeActivity extends Activity {

    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Without a verified account the login dialog is shown and this screen closes with it.
        // Nothing is launched and no pending login is tracked.
        if (!AccountManager.getInstance().isVerified()) {
            LoginDialogCallback loginDialogCallback = new LoginDialogCallback(this);
            NetUtils.showLoginDialogWithCallback(this, AppContext.getAppResources().getString(R.string.look_after_login),
                    loginDialogCallback, loginDialogCallback);
            return false;
        }
        WXOpenLoginInfo wxInfo = LoginManager.getInstance().getWXOpenLoginInfo();
        int loginType = 1;
        String appId = null;
        String openId = null;
        String openToken = null;
        if (wxInfo != null) {
            // Type 1 selects the WeChat app id and other types the QQ one. Expiry below is now
            // plus 7,200,000 ms, which is two hours.
            appId = wxInfo.getLoginType() == 1 ? AppConfig.getWechatAppId() : AppConfig.getQqAppId();
            loginType = wxInfo.getLoginType();
            openId = wxInfo.getOpenId();
            openToken = wxInfo.getAccessToken();
        }
        OpenSdkLoginInfo openSdkLoginInfo = null;
        if (!TextUtils.isEmpty(openToken))
            openSdkLoginInfo = new OpenSdkLoginInfo(appId, loginType, openId, openToken, openToken, System.currentTimeMillis() + 3600 * 2 * 1000);
        // the login info carries the access token, so only its non-secret parts are logged
        Logger.debug("SchemeActivity", "setLoginInfo openSdkLoginInfo: "
                + (openSdkLoginInfo == null ? "null" : "loginType=" + loginType + ", openId=" + openId));
        Logger.debug("SchemeActivity", "setLoginInfo accountInfo: " + FastJsonInstrumentation.toJSONString(AccountInfoProvider.getAccountInfo()));
        MiniSDK.setLoginInfo(this, AccountInfoProvider.getAccountInfo(), openSdkLoginInfo);

        // The app id comes from an intent extra, not from the data URI as in MiniGameActivity.
        // Without one there is nothing to open, and the screen just closes.
        String shortcutAppId = intent.getStringExtra("shortcut_appid");
        if (!TextUtils.isEmpty(shortcutAppId)) {
            MiniSDK.startMiniAppById(this, shortcutAppId);
        }
        finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme);
        handleIntent(getIntent());
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
