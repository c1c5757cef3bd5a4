/*
 * Holds behaviour shared by the account screens: one reusable progress dialog, a toast helper,
 * keyboard hiding on destroy and status-bar styling. onCreate makes the status bar transparent,
 * and onResume then colours it with the account background on API 21 and later. Subclasses call
 * showProgressDialog before a request and dismissProgressDialog in its callback.
 */
package cn.dradaria.neostore.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.base.BaseFragmentActivity;
import cn.dradaria.neostore.view.ToastUtils;

import app.core.NetUtils;

public abstract class BaseAccountActivity extends BaseFragmentActivity {

    /**
     * Created lazily by showProgressDialog and reset to null on dismiss or destroy; while it is
     * non-null it is reused as is.
     */
    protected ProgressDialog progressDialog = null;

    private void hideSoftInput() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and some view holds focus,
        // because that view's window token is needed.
        if (manager != null && manager.isActive()) {
            View view = this.getCurrentFocus();
            if (view != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void setStatusBarColor(Activity activity, int statusColor) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //修改状态条的颜色
            window.setStatusBarColor(statusColor);

        }

    }

    @Override
    protected void tagRequests(Object cur) {
    }

    protected void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field lets the next showProgressDialog build a fresh dialog with
                // its own message.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showProgressDialog(CharSequence message) {
        try {
            // The message is set only when the dialog is created, so a second call before
            // dismissal shows the earlier text again.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                // Back cancels the dialog, but the empty listener leaves the field set, so the
                // cancelled dialog is the one reused next time.
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NetUtils.setTransparentStatusBar(this);
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        progressDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBarColor(this, AppContext.getAppResources().getColor(R.color.color_account_bg));
    }

    protected void showMessage(String msg) {
        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
    }
}
