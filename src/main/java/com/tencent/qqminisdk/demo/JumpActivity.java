/*
 * Handles a deep link by starting a mini app. onCreate reads the intent's URI. An unverified
 * account gets the login prompt and the activity stays open. Otherwise the stored login is turned
 * into an OpenSdkLoginInfo, passed to MiniSDK with the account info, and the link is started,
 * after which the activity finishes. The remaining overrides only wrap super calls with trace
 * hooks.
 */
package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import account.AccountInfoProvider;
import app.core.AppConfig;
import app.core.NetUtils;
import login.LoginManager;

/**
 * 程序入口Activity，用来隐式启动小程序。
 */
@Instrumented
public class JumpActivity extends Activity {

    /**
     * Holds no UI. It always finishes after one attempt, whether or not a mini app started; with
     * the login prompt up, once the prompt is answered.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // The flag is added before super.onCreate, so the window is created with a translucent
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            Log.e("JumpActivity", "Failed to start mini app. intent is null");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.i("JumpActivity", "onCreate uri=" + uri);

                // An unverified account gets the login prompt, and the link is dropped rather than
                // retried. The screen stays while the prompt shows and closes when it is answered.
                if(!AccountManager.getInstance().isVerified()){
                    // One callback object is passed for both dialog listeners.
                    LoginDialogCallback loginDialogCallback = new LoginDialogCallback(this);
                    NetUtils.showLoginDialogWithCallback(this, AppContext.getInstance().getString(R.string.look_after_login),
                            loginDialogCallback, loginDialogCallback);
                    // The trace ends here because this path returns early and skips the call at
                    // the end.
                    ActivityInfo.endTraceActivity(getClass().getName());
                    return;
                }else{
                    // With no stored login, appId, openID and token stay null and loginType stays
                    // 1.
                    WXOpenLoginInfo loginInfo= LoginManager.getInstance().getWXOpenLoginInfo();
                    String appId = null;
                    String openID = null;
                    String accessToken = null;
                    int loginType = 1;
                    if(loginInfo != null){
                        // Type 1 selects getWechatAppId and any other type selects getQqAppId; for
                        // example, the type 2 saved by GetQQTAuthActivity gives the QQ id.
                        appId = loginInfo.getLoginType() == 1 ? AppConfig.getWechatAppId() :AppConfig.getQqAppId();
                        loginType = loginInfo.getLoginType();
                        openID = loginInfo.getOpenId();
                        accessToken = loginInfo.getAccessToken();
                    }
                    OpenSdkLoginInfo openSdkLoginInfo = null;
                    // Without a token, null is passed to setLoginInfo and only the account info
                    // goes to the SDK.
                    if(!TextUtils.isEmpty(accessToken)){
                        // The access token fills both token arguments. The expiry is now plus
                        // 2×60×60×1000 = 7,200,000 ms, two hours from this moment, whatever
                        // expires_in was stored.
                        openSdkLoginInfo = new OpenSdkLoginInfo(appId, loginType, openID, accessToken, accessToken, System.currentTimeMillis() + 2 * 60 * 60 * 1000);
                    }
                    Log.d("JumpActivity", "setLoginInfo openSdkLoginInfo: " + FastJsonInstrumentation.toJSONString(openSdkLoginInfo));
                    Log.d("JumpActivity", "setLoginInfo accountInfo: " + FastJsonInstrumentation.toJSONString(AccountInfoProvider.getAccountInfo()));
                    MiniSDK.setLoginInfo(JumpActivity.this, AccountInfoProvider.getAccountInfo(), openSdkLoginInfo);

                    String link = uri.toString();
                    Log.i("JumpActivity", "Get link: " + link);
                    // An empty link shows a toast instead, and the activity still finishes below.
                    if (!TextUtils.isEmpty(link)) {
                        MiniSDK.startMiniAppByLink(this, link);
                    } else {
                        ToastUtils.showToast("schema解析link为空，无法跳转", Toast.LENGTH_SHORT);
                    }
                }

            } else {
                Log.e("JumpActivity", "Failed to start mini app. uri is null");
            }
        }
        // Reached on every path except the login prompt, including a null intent or URI.
        finish();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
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
