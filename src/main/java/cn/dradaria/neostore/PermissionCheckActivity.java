/*
 * Invisible screen that either asks for one runtime permission and reports the answer, or shows a
 * dialog leading to the draw-over-apps settings page. onCreate reads the intent extras and picks
 * the path: the overlay source shows the dialog, and any other source checks the permission named
 * in permission_acquire. A permission already granted is reported at once; otherwise
 * PermissionRequester prompts and its callback reports. Reporting sets the activity result, sends
 * a local broadcast with the outcome and source, and finishes without an exit animation; the
 * overlay path finishes without broadcasting.
 */
package cn.dradaria.neostore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dradaria.minigame.R;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

import core.Logger;
import app.core.NetUtils;

import permission.PermissionCallback;
import permission.PermissionRequester;
import permission.PermissionUtils;

import dialog.CommonDialog;
import dialog.DialogCancelListener;
import dialog.DialogClickListener;

@Instrumented
public class PermissionCheckActivity extends FragmentActivity {

    /**
     * Name of the single permission to check, from the permission_acquire extra.
     */
    private String permission = null;
    private String necessaryPermissions[] = null;
    /**
     * Echoed back in the result broadcast; its value also selects the overlay path in onCreate.
     */
    private String permissionSource = null;

    private void acquirePermission() {
        Logger.info("PermissionCheckActivity", "acquireSinglePermission");

        // PermissionUtils is given this activity before the requester is built.
        PermissionUtils.init(this);
        PermissionRequester permissionRequester = new PermissionRequester(this);
        // Both callbacks report through sendPermissionResult, which also finishes this activity.
        permissionRequester.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                sendPermissionResult(true);
            }

            @Override
            public void onDenied() {
                sendPermissionResult(false);
            }
        }, permission);
    }

    private void finishWithMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Logger.warn("PermissionCheckActivity", message);
        }
        finish();
        // Called right after finish so the screen closes without an animation; every current
        // caller passes null, so nothing is logged.
        overridePendingTransition(0, 0);
    }

    private void openOverlaySettings() {
        try {
            // The action string is the platform's manage-overlay settings action; the package URI
            // opens this app's entry there.
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermissions() {
        // An already granted permission is reported without prompting.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            sendPermissionResult(true);
            return;
        } else {
            acquirePermission();
            return;
        }
    }

    private void sendPermissionResult(boolean success) {
        Logger.debug("PermissionCheckActivity", "sendBroadcast with permission check result:" + success);
        if (success) {
            // The result is set before finishing so a caller that started this for a result
            // receives it.
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        Intent intent = new Intent("cn.dradaria.neostore.RunningPermissionAction");
        intent.putExtra("isPermissionGranted", success);
        intent.putExtra("permission_acquire_source", permissionSource);
        // Sent locally, so only receivers registered inside this app get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finishWithMessage(null);
    }

    private void showOverlayDialog() {
        NetUtils.showContentDialog(this, this.getString(R.string.request_draw_overlays), this.getString(R.string.cancel), this.getString(R.string.comfirm), new DialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                // Close and confirm both dismiss and then finish; any other view id returns
                // without finishing.
                switch (view.getId()) {
                    case R.id.footer_close_button:
                        dialog.dismiss();
                        break;
                    case R.id.footer_confirm_button:
                        dialog.dismiss();
                        openOverlaySettings();
                        break;
                    default:
                        return;
                }

                finishWithMessage(null);
            }
        }, new DialogCancelListener() {
            @Override
            public void onCancel(CommonDialog dialog) {
                // Cancelling the dialog also finishes, and like the buttons sends no result
                // broadcast.
                finishWithMessage(null);
            }
        }, null);
    }

    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // Translucent status and navigation bars are requested on API 19 and above so the screen
        // draws behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.permissionSource = intent.getStringExtra("permission_acquire_source");
            if (TextUtils.equals(this.permissionSource, "action_show_setting_draw_overlays")) {
                showOverlayDialog();
                // The trace is closed before the early return so both paths end it.
                ActivityInfo.endTraceActivity(getClass().getName());
                return;
            }
            this.permission = intent.getStringExtra("permission_acquire");
            // The necessary-permission list is only read and logged here; the single permission
            // alone decides the check.
            this.necessaryPermissions = intent.getStringArrayExtra("necessary_permission_acquire");

            Logger.debug("PermissionCheckActivity", "intent permission: " + this.necessaryPermissions);
            checkPermissions();
        } else {
            checkPermissions();
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
