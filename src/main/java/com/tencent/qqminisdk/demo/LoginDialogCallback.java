package com.tencent.qqminisdk.demo;

import android.app.Activity;
import android.view.View;

import app.core.AccountHelper;
import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

/**
 * The login prompt of a launch screen that keeps no pending launch: confirm opens the account
 * screen, and every answer then closes the launch screen (which stays open while the prompt shows).
 */
public class LoginDialogCallback implements DialogClickListener, DialogCancelListener {
    private final Activity activity;

    public LoginDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CommonDialog dialog, View view) {
        if (view.getId() != R.id.footer_confirm_button && view.getId() != R.id.footer_close_button) {
            return;
        }
        dialog.dismiss();
        if (view.getId() == R.id.footer_confirm_button) {
            AccountHelper.startInitActivity(AppContext.getInstance());
        }
        activity.finish();
    }

    @Override
    public void onCancel(CommonDialog dialog) {
        activity.finish();
    }
}
