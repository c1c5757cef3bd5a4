/*
 * Shows a centred, cancelable dialog built from the mini_sdk_login_choose layout, with QQ login,
 * WeChat login and a close button. One click listener dispatches on the clicked view's id. Each
 * handled branch dismisses the dialog and, when a callback was given, reports onLoginSelected, so
 * the caller hears about every way the dialog ends. Cancelling always clears the LoginManager
 * pending-login flag, while the close button clears it only when a callback is present. The two
 * login choices hand off to GetQQTAuthActivity or to LoginManager.loginWithWeixin.
 */
package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import app.core.NetUtils;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;

import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;
import dialog.DialogView;

import login.LoginManager;

@Instrumented
public class LoginChoiceDialog {

    public static void showLoginChoiceDialog(Activity activity, final LoginChoiceCallback loginCallback) {
        View loginAreaView = XMLParseInstrumentation.inflate(LayoutInflater.from(activity), R.layout.mini_sdk_login_choose, null);

        // The same dimension is used for all four margins, so the centred dialog keeps an even
        // inset on every side.
        int margin = AppContext.getAppResources().getDimensionPixelSize(R.dimen.ns_default_center_margin);
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity)
                .setContentHolder(new DialogView(loginAreaView))
                .setPosition(CommonDialog.Position.CENTER)
                .setMargin(margin, margin, margin, margin)
                .setCancelable(true)
                .setBackgroundColorResId(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog, View view) {
                        // Only the three ids below are handled; a click on any other view reaches
                        // default and leaves the dialog open.
                        switch (view.getId()) {
                            case R.id.login_close:
                                commonDialog.dismiss();
                                if (loginCallback != null) {
                                    loginCallback.onLoginSelected();
                                    LoginManager.getInstance().setLoginPending(false);
                                }
                                return;
                            case R.id.qq_login_quick:
                                // The QQ auth screen is started from the application context
                                // rather than the passed activity, and it is started before the
                                // dialog is dismissed.
                                Intent intent = new Intent(AppContext.getInstance(), GetQQTAuthActivity.class);
                                NetUtils.startActivitySafely(AppContext.getInstance(), intent);
                                commonDialog.dismiss();
                                if (loginCallback != null) {
                                    loginCallback.onLoginSelected();
                                }
                                return;
                            case R.id.weixin_login_quick:
                                // The callback fires right after WeChat login is started, so
                                // onLoginSelected means a choice was made, not that the login
                                // finished.
                                LoginManager.getInstance().loginWithWeixin();
                                commonDialog.dismiss();
                                if (loginCallback != null) {
                                    loginCallback.onLoginSelected();
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }).setOnCancelListener(new DialogCancelListener() {
                    @Override
                    public void onCancel(CommonDialog dialog) {
                        // Unlike the close button, cancelling clears the pending flag whether or
                        // not a callback was supplied, then reports to the callback if there is
                        // one.
                        LoginManager.getInstance().setLoginPending(false);
                        if (loginCallback != null) {
                            loginCallback.onLoginSelected();
                        }
                    }
                });
        dialogBuilder.create().show();
    }


    /**
     * One method serves every outcome (close, either login choice, or cancel), so an implementer
     * cannot tell from the call which one happened.
     */
    public interface LoginChoiceCallback {
        void onLoginSelected();
    }
}
