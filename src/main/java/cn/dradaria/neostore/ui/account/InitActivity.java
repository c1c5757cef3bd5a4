/*
 * Decides, when the screen opens, how the user gets signed in. onCreate may store a deep-link
 * redirect, then startLoginFlow either closes the screen or calls loadSystemAccountInfo.
 * loadSystemAccountInfo asks AccountManager to sync the account, and AccountInfoCallback posts the
 * result back to the handler as message 1 (valid token), 2 (no valid token) or 3 (error). The
 * handler then logs in to the server with the token, hands off to one of AccountModel's screens,
 * or shows an error and closes. When a handed-off screen returns, onActivityResult sets
 * loginRequested and syncs again, so the second pass acts on the sync result directly.
 */
package cn.dradaria.neostore.ui.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.model.AccountModel;
import cn.dradaria.neostore.utils.AppException;
import cn.dradaria.neostore.view.ToastUtils;

import app.core.AccountHelper;
import app.core.AppConfig;
import core.Logger;
import app.core.NetUtils;
import request.ActivityLoginCallback;
import app.request.RequestCallback;
import app.config.LoginEvent;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

import account.ZteAccountInfo;

import java.lang.ref.WeakReference;

import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

@Instrumented
public class InitActivity extends BaseAccountActivity {
    private String logTag = InitActivity.class.getSimpleName();
    /**
     * Filled by AccountInfoCallback before message 1 or 2 is posted; while it is null,
     * loginToServer sends empty token strings.
     */
    private SystemAccountInfo accountInfo;
    /**
     * Second account object from the same sync; loginToServer only reads its name and avatar.
     */
    private ZteAccountInfo zteAccountInfo;
    /**
     * Set in onActivityResult for request 10000, or for 10001 when it has no data; once true, the
     * handler no longer hands off to AccountModel's confirm or login-or-register screens.
     */
    private boolean loginRequested;
    private Context appContext;
    /**
     * Created by the first loadSystemAccountInfo call; AccountInfoCallback drops results while it
     * is null, and onDestroy clears its queue.
     */
    private Handler handler;

    /**
     * Passing 0, 0 right after finish() replaces the exit transition with none.
     */
    private void finishWithoutAnimation() {
        Logger.info(logTag, "finishWithoutAnimation");
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the result handler once, then starts a sync whose listener posts 1, 2 or 3 to it; a
     * sync call that throws posts 3 at once, so every path ends in the same switch.
     */
    private void loadSystemAccountInfo() {
        Logger.debug(logTag, "getSystemAccountInfo");
        if (handler == null) {
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    AsynchronousInstrumentation.handlerMessageBegin(this, msg);
                    Logger.debug(logTag, "account callback: " + msg.what);
                    // Messages can arrive after the screen began closing and are ignored;
                    // isDestroyed exists only from API 17, hence the version check.
                    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                        AsynchronousInstrumentation.handlerMessageEnd();
                        return;
                    }
                    switch (msg.what) {
                        // Valid token: log in at once when the system account is unsupported or on
                        // the second pass; otherwise start AccountModel's confirm step first.
                        case 1: {
                            if (AccountModel.getInstance(appContext).isSystemAccountSupported()) {
                                if (loginRequested) {
                                    loginToServer();
                                } else {
                                    AccountModel.getInstance(InitActivity.this).startSystemAccountConfirm(InitActivity.this);
                                }
                            } else {
                                loginToServer();
                            }
                            AsynchronousInstrumentation.handlerMessageEnd();
                            return;
                        }

                        // No valid token: the second pass has nothing left to try and closes; the
                        // first pass hands off to login-or-register, or to plain startLogin when
                        // the system account is unsupported.
                        case 2: {
                            if (AccountModel.getInstance(appContext).isSystemAccountSupported()) {
                                if (loginRequested) {
                                    finishWithoutAnimation();
                                } else {
                                    Logger.debug(logTag, "Start System LoginOrRegister!");
                                    AccountModel.getInstance(InitActivity.this).startSystemLoginOrRegister(InitActivity.this);
                                }
                            } else {
                                AccountModel.getInstance(InitActivity.this).startLogin(InitActivity.this);
                            }
                            AsynchronousInstrumentation.handlerMessageEnd();
                            return;
                        }

                        // Sync error: with system account support, the first pass opens the
                        // instruction screen and the second shows the invalid-login message;
                        // without it, a toast is shown and control leaves the switch to finish()
                        // below.
                        case 3: {
                            if (AccountModel.getInstance(appContext).isSystemAccountSupported()) {
                                if (loginRequested) {
                                    showMessage(getString(R.string.now_system_account_login_invalid));
                                } else {
                                    openAccountInstruction();
                                }
                                finishWithoutAnimation();
                                AsynchronousInstrumentation.handlerMessageEnd();
                                return;
                            }
                            Toast.makeText(AppContext.getContext(), getString(R.string.now_system_account_login_invalid), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    // Reached after case 3 on the unsupported path, and for any code other than 1,
                    // 2 or 3.
                    finish();
                    AsynchronousInstrumentation.handlerMessageEnd();
                }
            };
        }
        try {
            Logger.info(logTag, "call syncUserInfo");
            AccountManager.getInstance().syncUserInfo(true, new AccountInfoCallback(this));
        } catch (Exception e) {
            Logger.debug(logTag, "getSystemAccountInfo=" + e.getMessage());
            // Same code 3 the callback uses for a failed sync, with arg1 left at 0.
            Message message = new Message();
            message.what = 3;
            if (!(handler instanceof Handler)) {
                this.handler.sendMessage(message);
            } else {
                AsynchronousInstrumentation.sendMessage(handler, message);
            }
        }
    }

    /**
     * Acts on the "result" extra of request 10001 (-1 when absent). The cases fall through: 12
     * with a valid token logs in and stops; 12 with an invalid token shows the message, opens the
     * instruction screen and closes; 11 opens the instruction screen and closes; any other value
     * only closes.
     */
    private void handleUserChoice(int userChoice) {
        Logger.debug(logTag, "handleUserChoose=" + userChoice);
        switch (userChoice) {
            case 12:
                if (AccountHelper.isTokenValid(accountInfo)) {
                    loginToServer();
                    break;
                }
                showMessage(getString(R.string.system_account_login_invalid));
            case 11:
                openAccountInstruction();
            default:
                finishWithoutAnimation();
                break;
        }
    }

    /**
     * A progress dialog covers loginWithToken; each callback dismisses it, and cancelling the
     * dialog closes the screen through the showProgressDialog override.
     */
    private void loginToServer() {
        showProgressDialog(getString(R.string.section_login_connecting_server));
        Logger.debug(logTag, "accountInfo=" + (accountInfo == null ? "null" : accountInfo.toString()));
        String tokenId = accountInfo == null ? "" : accountInfo.getTokenId();
        String tokenkey = (accountInfo == null ? "" : accountInfo.getTokenKey());
        ActivityLoginCallback loginCallback = new ActivityLoginCallback(this, new RequestCallback() {

            @Override
            public void onSuccess(Object loginEvent, String from) {
                Logger.debug(logTag, "data: " + loginEvent + "----" + from);
                dismissProgressDialog();
                if (loginEvent != null) {
                    LoginEvent event = (LoginEvent) loginEvent;
                    // When AccountHelper reports status 1 and the sync returned the second account
                    // object, its userName and headImage replace the event's name and avatar
                    // before onLoginSuccess.
                    if (AccountHelper.getAccountStatus() == 1 && zteAccountInfo != null) {
                        Logger.debug(logTag, "zte account - " + zteAccountInfo);
                        Logger.debug(logTag, "zte avatar - " + zteAccountInfo.headImage);
                        event.setUserName(zteAccountInfo.userName);
                        event.setAvatar(zteAccountInfo.headImage);
                    }
                    AccountManager.getInstance().onLoginSuccess(event);
                } else {
                    Logger.error(logTag, "recordBackend,login,onSuccess,data in login resp is null");
                }
                // The screen closes on success even when the event was null.
                finishWithoutAnimation();
            }

            @Override
            public void onError(AppException error, String from) {
                Logger.error(logTag, error.toString() + "----" + from);
                dismissProgressDialog();
                // The toast text comes from AccountHelper's mapping of the error code, with the
                // invalid-login string as fallback.
                ToastUtils.showToastRes(AccountHelper.getErrorMessageRes(error.getErrorCode(), R.string.now_system_account_login_invalid), Toast.LENGTH_LONG);
                // For 2102 the screen stays open while AccountModel's login starts; for 25501 a
                // dialog with the account_forzen_and_login_is_forbidden text appears, and the
                // screen closes only when it is cancelled, not on OK.
                if (error.getErrorCode() == 2102) {
                    AccountModel.getInstance(appContext).startLogin(InitActivity.this);
                } else if (25501 == error.getErrorCode()) {
                    NetUtils.showContentDialog(InitActivity.this, InitActivity.this.getString(R.string.account_forzen_and_login_is_forbidden), null, getString(R.string.button_ok), new DialogClickListener() {

                        @Override
                        public void onClick(CommonDialog commonDialog, View view) {
                            commonDialog.dismiss();
                        }
                    }, new DialogCancelListener() {

                        @Override
                        public void onCancel(CommonDialog dialog) {
                            finishWithoutAnimation();
                        }
                    }, null);
                } else {
                    finishWithoutAnimation();
                }
            }
        });
        AccountManager.getInstance().loginWithToken(tokenId, tokenkey, loginCallback);
    }

    /**
     * A valid account state goes on to the sync. Otherwise, only in hotfix or test-server mode, an
     * unverified account opens the instruction screen and a verified one closes; in all other
     * cases a login_not_allowed toast is shown and the screen closes.
     */
    private void startLoginFlow() {
        if (AccountHelper.isAccountStateValid()) {
            loadSystemAccountInfo();
        } else if (AppConfig.isHotfixEnabled() || AppConfig.isTestServer()) {
            if (!AccountManager.getInstance().isVerified()) {
                openAccountInstruction();
                return;
            }
            finishWithoutAnimation();
        } else {
            ToastUtils.showToastRes(R.string.login_not_allowed, Toast.LENGTH_SHORT);
            finishWithoutAnimation();
        }
    }

    /**
     * Closes with the normal animation, unlike finishWithoutAnimation.
     */
    private void openAccountInstruction() {
        startActivity(new Intent(this, AccountInstructionActivity.class));
        finish();
    }

    /**
     * Every close path, finishWithoutAnimation included, comes through here, so the tracing call
     * records each finish.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * Uses the progressDialog field set by super.showProgressDialog, so the listener can only be
     * attached after that call.
     */
    @Override
    protected void showProgressDialog(CharSequence charSequence) {
        super.showProgressDialog(charSequence);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finishWithoutAnimation();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logTag, "onActivityResult requestCode=" + requestCode + ";resultCode=" + resultCode + ";data=" + data);
        boolean result = false;
        // Unknown request codes leave result false, so any unexpected return closes the screen
        // after the base class has seen it.
        switch (requestCode) {
            // Request 10001 with data goes to handleUserChoice; with no data it falls through and
            // is handled like 10000.
            case 10001:
                if (data != null) {
                    handleUserChoice(data.getIntExtra("result", -1));
                    result = true;
                    break;
                }
            case 10000:
                loginRequested = true;
                // A result other than RESULT_OK leaves result false, so the screen closes.
                if (resultCode == RESULT_OK) {
                    loadSystemAccountInfo();
                    result = true;
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (!result) {
            finishWithoutAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_activity);
        appContext = getApplicationContext();
        Intent intent = getIntent();
        // Only an ACTION_VIEW intent whose extras have feature "login" passes its "redirect" extra
        // to AccountManager, before the flow starts.
        if ((intent != null) && (Intent.ACTION_VIEW.equals(intent.getAction()))) {
            final Bundle bundle = getIntent().getExtras();
            if ((bundle != null) && ("login".equals(bundle.getString("feature")))) {
                String redirect = getIntent().getExtras().getString("redirect");
                Logger.debug(logTag, "login from deeplink, redirect:" + redirect);
                AccountManager.getInstance().setRedirectUrl(redirect);
            }
        }
        startLoginFlow();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message, so no sync result is handled after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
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


    /**
     * Holds the activity only weakly; each callback first reads the activity and its handler and
     * drops the result if either is missing.
     */
    @Instrumented
    private static class AccountInfoCallback implements AccountManager.SyncAccountInfoListener {
        private final WeakReference<InitActivity> activityRef;        //初始页面

        public AccountInfoCallback(InitActivity activity) {
            this.activityRef = new WeakReference<InitActivity>(activity);
        }

        @Override
        public void onSyncComplete(SystemAccountInfo accountInfo, ZteAccountInfo zteAccountInfo) {
            Logger.debug(InitActivity.class.getSimpleName(), "init activity SystemAccountInfo - " + accountInfo);
            Logger.debug(InitActivity.class.getSimpleName(), "init activity ZteSystemAccountInfo - " + zteAccountInfo);
            final InitActivity activity = activityRef.get();
            final Handler handler = (activity != null) ? activity.handler : null;
            if (activity == null || handler == null) {
                return;
            }
            activity.accountInfo = accountInfo;
            activity.zteAccountInfo = zteAccountInfo;
            AsynchronousInstrumentation.sendEmptyMessage(handler, AccountHelper.isTokenValid(activity.accountInfo) ? 1 : 2);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            final InitActivity activity = activityRef.get();
            final Handler handler = (activity != null) ? activity.handler : null;
            if (activity == null || handler == null) {
                return;
            }
            Logger.debug(activity.logTag, "getSystemAccountInfo onException errorCode = " + errorCode + ";errorMsg=" + errorMsg);
            Message message = new Message();
            message.what = 3;
            // The handler does not read arg1; the error code reaches only the log above.
            message.arg1 = errorCode;
            AsynchronousInstrumentation.sendMessage(handler, message);
        }
    }
}
