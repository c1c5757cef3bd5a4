/*
 * Launches a QQ mini game named in the launch intent's data URI, after passing consent and login
 * checks. onCreate shows the CTA dialog when PrivacyCtaDialog.isCtaShown returns true; otherwise
 * it queries the last privacy info and may show a privacy dialog. Every accepting path ends in
 * continueWithIntent, and each refusal finishes the activity. Parsing then requires a verified
 * account. If there is none, a login dialog appears, and confirming it sets loginPending and opens
 * the account init screen. When the user comes back, onResume either syncs user info through
 * UserInfoCallback or finishes. The lifecycle overrides bracket their super calls with
 * ActivityInfo trace calls.
 */
package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import account.AccountInfoProvider;

import callback.PrivacyQueryCallback;

import app.core.AccountHelper;
import app.core.AppConfig;
import core.Logger;
import app.core.NetUtils;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.WXOpenLoginInfo;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.view.PrivacyCtaDialog;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

import bean.PrivacyInfo;

import java.lang.ref.WeakReference;

import listener.PrivacyDialogListener;

import login.LoginManager;

import dialog.PrivacyDialog;

import app.request.PrivacyInfoManager;

import account.ZteAccountInfo;

@Instrumented
public class MiniGameActivity extends Activity {
    /**
     * Rebuilt on each queryLastPrivacyInfo call and kept here, so the activity holds a reference
     * to the callback it passes to PrivacyInfoManager.
     */
    private PrivacyQueryCallback privacyListener = null;
    /**
     * Set only when the user confirms the login dialog. onResume reads it on return from the login
     * screen to choose between syncing user info and finishing.
     */
    private boolean loginPending = false;
    /**
     * Created in onCreate before any sync can start. It holds the activity only weakly.
     */
    private UserInfoCallback userInfoCallback = null;

    /**
     * Non-null privacy with non-null getPrivacy shows the privacy dialog, where refusing finishes
     * and confirming continues. A null result or a failed query skips the dialog and continues
     * straight to intent parsing.
     */
    private void createPrivacyListener() {
        privacyListener = new PrivacyQueryCallback() {
            @Override
            public void onQuerySuccess(PrivacyInfo privacy) {
                Logger.debug("MiniGameActivity", "getLastPrivacyInfo onQuerySuccess");
                if (privacy != null && privacy.getPrivacy() != null) {
                    PrivacyDialog.create(MiniGameActivity.this, new PrivacyDialogListener() {
                        @Override
                        public void onRefuse() {
                            Logger.debug("MiniGameActivity", "getLastPrivacyInfo onQuerySuccess onRefuse");
                            MiniGameActivity.this.finish();
                        }

                        @Override
                        public void onConfirm() {
                            Logger.debug("MiniGameActivity", "getLastPrivacyInfo onQuerySuccess onConfirm");
                            MiniGameActivity.this.continueWithIntent();
                        }
                    }, privacy).show();

                } else {
                    Logger.debug("MiniGameActivity", "getLastPrivacyInfo onQuerySuccess privacy null ,return.");
                    MiniGameActivity.this.continueWithIntent();
                }
            }

            @Override
            public void onQueryFailed() {
                Logger.debug("MiniGameActivity", "getLastPrivacyInfo onQueryFaild");
                MiniGameActivity.this.continueWithIntent();
            }
        };
    }

    /**
     * Reached only from onCreate, when the CTA dialog is not shown.
     */
    private void queryLastPrivacyInfo() {
        Logger.debug("MiniGameActivity", "getLastPrivacyInfo");
        createPrivacyListener();
        PrivacyInfoManager.getInstance().queryLastPrivacyInfo(privacyListener);
    }

    /**
     * Parses the shortcut launch intent and opens the mini game it names.
     *
     * @param intent launch intent
     * @return false if the intent is null or the user is not logged in, otherwise true
     */
    private boolean parseShortcutScheme(Intent intent) {
        Logger.debug("MiniGameActivity", "parseShortcutScheme");
        if (intent == null) {
            return false;
        }
        // Without a verified account nothing in the intent is read and false is returned. The
        // dialog's close button and cancel both finish the activity; confirm leaves it open to
        // wait for the login result.
        if (!AccountManager.getInstance().isVerified()) {
            NetUtils.showLoginDialogWithCallback(this, AppContext.getAppResources().getString(R.string.look_after_login),
                    new DialogClickListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog, View view) {
                            switch (view.getId()) {
                                case R.id.footer_close_button:
                                    Logger.debug("MiniGameActivity", "parseShortcutScheme showLoginDialogDeepLink cancel");
                                    commonDialog.dismiss();
                                    MiniGameActivity.this.finish();
                                    return;
                                case R.id.footer_confirm_button:
                                    Logger.debug("MiniGameActivity", "parseShortcutScheme showLoginDialogDeepLink startNubiaLoginActivity");
                                    commonDialog.dismiss();
                                    // Set before the init activity starts, so that onResume acts
                                    // on the login outcome when the user returns here.
                                    loginPending = true;
                                    AccountHelper.startInitActivity(AppContext.getInstance());
                                    return;
                                default:
                            }
                        }
                    }, new DialogCancelListener() {
                        @Override
                        public void onCancel(CommonDialog commonDialog) {
                            Logger.debug("MiniGameActivity", "parseShortcutScheme checkLoginStatus onCancel");
                            MiniGameActivity.this.finish();
                        }
                    });
            return false;
        }
        WXOpenLoginInfo wxInfo = LoginManager.getInstance().getWXOpenLoginInfo();
        // Defaults apply when there is no WeChat/open login info. They are harmless then, because
        // openToken stays null and no OpenSdkLoginInfo is built.
        int loginType = 1;
        String loginAppId = null;
        String openId = null;
        String openToken = null;
        if (wxInfo != null) {
            // A login type of 1 selects the WeChat app id and any other value selects the QQ app
            // id.
            loginAppId = wxInfo.getLoginType() == 1 ? AppConfig.getWechatAppId() : AppConfig.getQqAppId();
            loginType = wxInfo.getLoginType();
            openId = wxInfo.getOpenId();
            openToken = wxInfo.getAccessToken();
        }
        OpenSdkLoginInfo openSdkLoginInfo = null;
        // Built only with a non-empty token, which is passed in both token positions. The expiry
        // is now plus 3600 * 2 * 1000 = 7,200,000 ms, that is two hours.
        if (!TextUtils.isEmpty(openToken))
            openSdkLoginInfo = new OpenSdkLoginInfo(loginAppId, loginType, openId, openToken, openToken, System.currentTimeMillis() + 3600 * 2 * 1000);
        // the login info carries the access token, so only its non-secret parts are logged
        Logger.debug("MiniGameActivity", "setLoginInfo openSdkLoginInfo: "
                + (openSdkLoginInfo == null ? "null" : "loginType=" + loginType + ", openId=" + openId));
        Logger.debug("MiniGameActivity", "setLoginInfo accountInfo: " + FastJsonInstrumentation.toJSONString(AccountInfoProvider.getAccountInfo()));
        // Login info is handed to the SDK before the URI is examined, so it is set even when the
        // URI names no game.
        MiniSDK.setLoginInfo(this, AccountInfoProvider.getAccountInfo(), openSdkLoginInfo);

        // Both values come from query parameters of the data URI. With
        // ?shortcut_appid=abc&link=xyz, the app id abc is launched and the link is ignored.
        Uri uri = intent.getData();
        String appId = null;
        String link = null;
        if (uri != null) {
            appId = uri.getQueryParameter("shortcut_appid");
            link = uri.getQueryParameter("link");
        }
        Logger.debug("MiniGameActivity", "qqMiniGameAppId=" + appId);
        Logger.debug("MiniGameActivity", "qqMiniGameLink=" + link);
        Logger.debug("MiniGameActivity", "parseShortcutScheme getCallingPackage()=" + getCallingPackage());
        Logger.debug("MiniGameActivity", "parseShortcutScheme getReferrer()=" + getReferrer());
        // With neither parameter there is nothing to open, so the activity closes and still
        // returns true.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(link)) {
            finish();
            return true;
        }
        // getCallingPackage is non-null only when the activity was started for a result. Otherwise
        // the referrer's host, if there is a referrer, stands in as the caller recorded in
        // LoginManager.
        String pkg = getCallingPackage();
        final Uri referrer = getReferrer();
        if (TextUtils.isEmpty(pkg) && referrer != null) {
            pkg = referrer.getHost();
        }
        if (!TextUtils.isEmpty(appId)) {
            LoginManager.getInstance().setCallingPackage(pkg);
            LoginManager.getInstance().startMiniGame(this, appId, "");
        } else if (!TextUtils.isEmpty(link)) {
            LoginManager.getInstance().setCallingPackage(pkg);
            LoginManager.getInstance().startMiniGame(this, link, "");
        } else {
            return true;
        }
        // Finishes after a successful launch hand-off, so this trampoline screen does not stay in
        // the back stack.
        finish();
        return true;
    }

    /**
     * Common continuation for CTA agreement, privacy confirmation, a missing privacy result and a
     * failed query. It always parses the activity's original intent, and its boolean result is
     * ignored.
     */
    final void continueWithIntent() {
        Logger.debug("MiniGameActivity", "perform");
        parseShortcutScheme(getIntent());
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish call, from any path, passes through here, so trace tracking always sees the
        // activity end.
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The start and end trace calls bracket the whole of onCreate, including the dialog or
        // query it triggers.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        userInfoCallback = new UserInfoCallback(this);
        setContentView(R.layout.activity_scheme);
        // The CTA dialog decides first when isCtaShown is true. Agreeing goes straight to intent
        // parsing and skips the privacy query.
        if (PrivacyCtaDialog.isCtaShown(AppContext.getInstance())) {
            PrivacyCtaDialog.show(this, new PrivacyCtaDialog.CtaRefuseCallback() {
                @Override
                public void onAgree() {
                    Logger.debug("MiniGameActivity", "onCheckSuccess");
                    continueWithIntent();
                }

                @Override
                public void onRefuse() {
                    // Refusing CTA closes the activity without parsing the intent.
                    Log.e("MiniGameActivity", "Warning!!! A push message was received but can not be shown because we are unapproved(cta)");
                    finish();
                }
            });
        } else {
            queryLastPrivacyInfo();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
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
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        Logger.info("MiniGameActivity", "onResume");
        // Only a login started from this activity's dialog is acted on here. A verified account
        // triggers a user-info sync; otherwise the login was abandoned and the activity closes.
        if (loginPending) {
            if (AccountManager.getInstance().isVerified()) {
                updateUserInfo();
            } else {
                Logger.info("MiniGameActivity", "未登录 直接finish");
                finish();
            }
        }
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

    public void updateUserInfo() {
        Logger.info("MiniGameActivity", "call syncUserInfo");
        // The sync result arrives on userInfoCallback: onSyncComplete on success or onError on
        // failure.
        AccountManager.getInstance().syncUserInfo(false, this.userInfoCallback);
    }

    /**
     * A static nested class with a weak reference, so a late sync result neither keeps a finished
     * activity alive nor touches one that has been collected.
     */
    static class UserInfoCallback implements AccountManager.SyncAccountInfoListener {
        private WeakReference<MiniGameActivity> activityRef;

        public UserInfoCallback(MiniGameActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSyncComplete(SystemAccountInfo systemAccountInfo, ZteAccountInfo zteSystemAccountInfo) {
            if (this.activityRef != null) {
                MiniGameActivity activity = this.activityRef.get();
                if (activity != null) {
                    Logger.debug("MiniGameActivity", "userCenter SystemAccountInfo - " + (systemAccountInfo == null ? null : systemAccountInfo.toString()));
                    Logger.debug("MiniGameActivity", "userCenter ZteSystemAccountInfo - " + (zteSystemAccountInfo == null ? null : zteSystemAccountInfo.toString()));
                    // Posted with runOnUiThread, so the completion work runs on the main thread
                    // whatever thread delivered the result. It runs only while the activity is
                    // still reachable.
                    activity.runOnUiThread(new SyncCompleteRunnable(this, systemAccountInfo, zteSystemAccountInfo, activity));
                }
            }
        }

        @Override
        public void onError(int rpcErrorCode, String msg) {
            // A failed sync logs the account out before closing, and the logout happens even if
            // the activity is already gone.
            AccountManager.getInstance().logout();
            if (this.activityRef != null) {
                MiniGameActivity activity = this.activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
