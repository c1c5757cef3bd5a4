/*
 * Runs QQ login through the Tencent SDK and stores the result with LoginManager. onCreate marks
 * login as pending, then either finishes at once when QQ is missing or starts login with an
 * AuthCallback. onActivityResult passes the SDK's result back to that callback. Every callback
 * outcome clears the pending flag and finishes the activity. The lifecycle overrides only wrap the
 * super calls with trace hooks.
 */
package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import cn.dradaria.neostore.view.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

import app.core.AppConfig;
import core.Logger;

import java.lang.ref.WeakReference;

import login.LoginManager;

import org.json.JSONObject;

import apps.PackageChecker;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * An authorization entry is requested until the authorization ID is obtained
 */
@Instrumented
public class GetQQTAuthActivity extends Activity {
    /**
     * Set only when QQ is installed; otherwise onActivityResult would pass null to the SDK.
     */
    private AuthCallback loginCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // Set before anything else, so every exit path below has to clear it again.
        LoginManager.getInstance().setLoginPending(true);
        Logger.info("GetQQTAuthActivity", "onCreate");
        super.onCreate(savedInstanceState);

        Tencent.setIsPermissionGranted(true);
        Tencent qqApi = Tencent.createInstance(AppConfig.getQqAppId(), AppContext.getAppContext());
        // Either the SDK's own check or the package check is enough to count QQ as installed.
        boolean qqInstalled = qqApi.isQQInstalled(AppContext.getAppContext()) || PackageChecker.INSTANCE.isQqInstalled(AppContext.getAppContext());
        if (!qqInstalled) {
            ToastUtils.showToastRes(R.string.share_install_qq_tips, Toast.LENGTH_SHORT);
            LoginManager.getInstance().setLoginPending(false);
            finish();
        } else {
            loginCallback = new AuthCallback(this);
            qqApi.login(this, "all", loginCallback);
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("GetQQTAuthActivity", "onActivityResult");
        // Only this request code is passed to the SDK; all other results go straight to super.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginCallback);
        }
        super.onActivityResult(requestCode, resultCode, data);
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

    @Instrumented
    private static class AuthCallback implements IUiListener {

        /**
         * Held weakly so a pending SDK callback does not keep a finished activity in memory.
         */
        private WeakReference<GetQQTAuthActivity> activityRef;

        public AuthCallback(GetQQTAuthActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Clears the pending flag even when the activity has already been collected, so login
         * never stays marked as pending.
         */
        private void finishAuth() {
            Logger.info("GetQQTAuthActivity", "finishActivity");
            LoginManager.getInstance().setLoginPending(false);
            GetQQTAuthActivity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onCancel() {
            Logger.info("GetQQTAuthActivity", "onCancel");
            finishAuth();
        }

        @Override
        public void onComplete(Object response) {
            try {
                JSONObject json = (JSONObject) response;
                // The tokens and the openid stay out of the log: only the field names are logged.
                Logger.info("GetQQTAuthActivity", "onComplete threadName %s", Thread.currentThread().getName());
                Logger.info("GetQQTAuthActivity", "onComplete fields=%s", json.names());
                String token = json.optString("access_token");
                long expireTime = json.optLong("expires_time");
                int expiresIn = json.optInt("expires_in");
                String openID = json.optString("openid");
                String payToken = json.optString("pay_token");

                WXOpenLoginInfo loginInfo = new WXOpenLoginInfo();
                loginInfo.setLoginType(2);
                loginInfo.setAccessToken(token);
                loginInfo.setOpenId(openID);
                loginInfo.setExpiresIn(expiresIn);
                LoginManager.getInstance().saveAuth(2, openID, token, expiresIn);
                LoginManager.getInstance().setLoginInfo(loginInfo);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("GetQQTAuthActivity", "onComplete error=%s", e.getMessage());
            } finally {
                Logger.info("GetQQTAuthActivity", "onComplete finishActivity()");
                finishAuth();
            }
        }

        @Override
        public void onError(UiError error) {
            Logger.info("GetQQTAuthActivity", "onError %s", JSON.toJSON(error));
            ToastUtils.showToast(error.errorMessage, Toast.LENGTH_SHORT);
            finishAuth();
        }

        @Override
        public void onWarning(int code) {
            // A warning ends the flow just like cancel and error.
            Logger.info("GetQQTAuthActivity", "onWarning %s", code);
            finishAuth();
        }
    }
}
