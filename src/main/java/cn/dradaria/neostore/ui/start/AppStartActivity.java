/*
 * Runs the app's launch screen: onCreate either starts the consent and permission flow or, when
 * other activities already sit below this one in the task, starts auto login and closes. The flow
 * goes from showCta, through the consent dialog or basic mode, to continueAfterPermission, then a
 * phone or notification permission request, and ends in doStart. doStart records the app version
 * in preferences, may start an async version-map load, and usually finishes the activity. EventBus
 * subscriptions for "CTA_AGREED" and "FINISH_ACTIVITY" let other components resume the flow or
 * close the screen. Each lifecycle override wraps its super call with ActivityInfo tracing calls.
 */
package cn.dradaria.neostore.ui.start;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.ForegroundTracker;
import cn.dradaria.neostore.ActivityRegistry;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.model.AccountManager;
import cn.dradaria.neostore.service.InitDataService;
import cn.dradaria.neostore.utils.AppUtils;
import cn.dradaria.neostore.view.PrivacyCtaDialog;

import app.config.ConfigManager;
import core.IdleTaskRunner;
import core.Logger;
import app.core.NetUtils;
import app.core.PrefsUtil;
import app.core.VersionMapManager;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

import permission.PermissionUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import env.Env;

import app.auth.AuthManager;

@Instrumented
public class AppStartActivity extends FragmentActivity {

    private static final String TAG = "AppStartActivity";
    /**
     * Request code used by checkPhonePermission; onRequestPermissionsResult matches on it to call
     * doStart.
     */
    public static final int REQUEST_PHONE_PERMISSON = 19;

    /**
     * Intent extra key; any non-null value makes onCreate run the full launch flow even when this
     * activity is not the task root.
     */
    public static final String EXTRA_FROM = "extra_from";

    /**
     * Request code passed to startActivityForResult in requestPostNotificationPermission.
     */
    public static final int REQUEST_CODE_FOR_SILENT_PERMISSION = 49;

    @Override
    public void finish() {
        super.finish();
        // Reports the finish to the tracing agent after the framework call; every exit path of
        // this screen goes through finish(), so every exit is reported.
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the span covers the framework's own creation
        // work; it ends at endTraceActivity at the bottom, which runs on every branch.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "onCreate");

        // Added here and removed in onDestroy, so the registry holds this activity only while it
        // is alive.
        ActivityRegistry.getInstance().add(this);

        //如果有未处理的页面跳转地址，清空
        AccountManager.getInstance().setRedirectUrl("");

        //切换theme
        setTheme(R.style.AppTheme2);

        // Needed so onCtaAgreed and onFinish receive tagged events; the matching unregister in
        // onDestroy stops delivery to a destroyed activity.
        EventBus.getDefault().register(this);

        //打印调试信息
        if (getIntent().getData() != null) {
            Logger.d(TAG, "getData: " + getIntent().getData().toString());
        }

        //有推送内容时不继续执行
        if(hasPushContent(getIntent())){
            Logger.d(TAG, "has push content, show redirect");
            finish();
        }else {

            if (getIntent().getExtras() != null) {
                Logger.d(TAG, "getExtras: " + getIntent().getExtras().toString());
            }

            // 页面已在关闭时不再继续
            if (!isFinishing()) {

                //判断是否从别的app通过隐式跳转而来
                if (this.isTaskRoot() || getIntent().getStringExtra(EXTRA_FROM) != null) {
                    // DEV selects auth mode 1 and TEST mode 2; any other environment leaves the
                    // mode unchanged.
                    if (Env.current == Env.EnvType.DEV) {
                        AuthManager.setMode(1);
                    } else if (Env.current == Env.EnvType.TEST) {
                        AuthManager.setMode(2);
                    }

                    // Consent is skipped only when EXTRA_FROM is set and the device model matches
                    // AppUtils.isAngelcareDevice; then nothing more happens here and the activity
                    // stays open.
                    if (!(getIntent().getStringExtra(EXTRA_FROM) != null && AppUtils.isAngelcareDevice())) {
                        showCta();
                    }
                } else {
                    AccountManager.getInstance().autoLogin();
                    finish();
                }
            }

        }

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Reached when another component posts "CTA_AGREED"; it continues the flow the same way the
     * dialog's onAgree callback does.
     */
    @Subscriber(tag = "CTA_AGREED")
    public void onCtaAgreed(String tag) {
        continueAfterPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "FINISH_ACTIVITY")
    public void onFinish(String tag) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance gets the same push check as in onCreate; because
        // the check is always false, nothing beyond super runs.
        if (hasPushContent(intent)){
            Logger.d(TAG, "onNewIntent handle push content");
            finish();
        }
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-null result for the phone request leads to doStart whatever grantResults holds,
        // so a denial does not stop startup.
        if (permissions != null) {
            switch (requestCode) {
                case REQUEST_PHONE_PERMISSON:
                    doStart();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    private void checkPhonePermission() {
        if (!PermissionUtils.hasPhonePermission(this)) {
            // After the request is sent and marked, doStart runs later from
            // onRequestPermissionsResult once the user answers.
            ActivityCompat.requestPermissions(this, new String[]{PermissionUtils.getPhonePermission()}, REQUEST_PHONE_PERMISSON);
            PermissionUtils.markPermissionRequested(this);
        } else {
            doStart();
        }
    }

    private void doStart() {
        Logger.d(TAG, "doStart");
        hasPushContent(getIntent());
        if(hasPushContent(getIntent())){
            Logger.d(TAG, "has push content, show redirect");
            finish();
        }
        else {
            ForegroundTracker.setForeground(true);
            ForegroundTracker.setCurrentActivity(getClass().getName());

            String versionNameSrc = NetUtils.getVersionName(this);
            // On first launch the stored default "" differs from the running name, so isUpdateApp
            // is true. Example: stored "1.0" and running "1.1" give true and save "1.1", so the
            // next launch gives false.
            String versionNameDst = PrefsUtil.getString(this, "appVersionName", "");
            boolean isUpdateApp = !TextUtils.equals(versionNameSrc, versionNameDst);
            if (isUpdateApp) {
                PrefsUtil.putString(this, "appVersionName", versionNameSrc);
            }
            Logger.v("isUpdateApp:" + isUpdateApp + " versionNameSrc:" + versionNameDst + " versionNameDst:" + versionNameSrc);
            // True when the "isFirstRun" flag is unset or true, or when the version changed; the
            // flag itself is not written here.
            boolean isFirstRun = PrefsUtil.getBoolean(this, "isFirstRun", true) || isUpdateApp;
            // Basic mode loads the version map only on first run or after an update, and always
            // closes the screen. Otherwise a repeat run calls skipStart, which does nothing, and a
            // first run closes the screen and then loads the map.
            if (ConfigManager.getInstance().isBasicMode()) {
                if (isFirstRun) {
                    VersionMapManager.getInstance().loadVersionMapAsync();
                }
                finishSilently();
            } else {
                if (!isFirstRun) {
                    skipStart();
                } else {
                    closeWithoutStart();
                    VersionMapManager.getInstance().loadVersionMapAsync();
                }
            }

            // Defers restorePackageInfo and pending idle tasks until the main thread's queue is
            // idle, keeping them off the launch path; returning false removes the handler after
            // one run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    restorePackageInfo();
                    IdleTaskRunner.runPending();
                    return false;
                }
            });
        }
    }

    private void finishSilently() {
        finish();
    }

    private void closeWithoutStart() {
        finish();
    }

    // 推送内容目前不做处理，始终返回false
    private boolean hasPushContent(Intent intent){
        // The extras are fetched but never inspected; the only effect is a log line in basic mode
        // on Android 10 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null) {
                intent.getExtras();
                if(ConfigManager.getInstance().isBasicMode()) {
                    Log.e(TAG, "ignore push content in basic mode.");
                }
            }
        }
        return false;
    }

    private void continueAfterPermission() {
        // On Android 13 and later the notification request is sent and doStart follows at once,
        // without waiting for its outcome; older releases take the phone permission path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPostNotificationPermission();
            doStart();
        } else {
            checkPhonePermission();
        }
    }

    private void showCta() {
        // If PrivacyCtaDialog.isCtaShown is false, the flow goes straight to the phone permission
        // check. If it is true, basic mode continues without the dialog, and otherwise the
        // dialog's agreement continues the flow.
        if (!PrivacyCtaDialog.isCtaShown(this)) {
            checkPhonePermission();
        } else {
            //输出分析运行期间的log
            Logger.d(TAG, "show CTA");

            if (ConfigManager.getInstance().isBasicMode()) {
                continueAfterPermission();
            } else {
                PrivacyCtaDialog.show(this, new PrivacyCtaDialog.CtaCallback() {
                    @Override
                    public void onAgree() {
                        Logger.i(TAG, "onCheckSuccess");
                        continueAfterPermission();
                    }
                });
            }
        }
    }

    private void restorePackageInfo() {
        // Runs from the idle handler; it sets the check-new-version flag and then asks
        // InitDataService to handle the "restorePackageInfo" command.
        AppContext.getInstance().setCheckNewVersionOnAppStart(true);

        Intent serviceIntent = new Intent();
        serviceIntent.setClass(AppStartActivity.this, InitDataService.class);
        serviceIntent.putExtra("serviceCmd", "restorePackageInfo");
        startService(serviceIntent);
    }

    private void skipStart() {
    }

    public boolean requestPostNotificationPermission() {
        // Returns true at once when POST_NOTIFICATIONS is already granted.
        if (PermissionUtils.isPermissionGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
            Logger.e(TAG, "requestPostNotificationPermission granted.");
            return true;
        }
        try {
            // Sends a vendor-specific bulk request for POST_NOTIFICATIONS, with silent-handling
            // extras, to the system permission controller package. A true result means only that
            // the intent was started. False comes only when starting it throws.
            Intent intent = new Intent("com.zte.heartservice.bulk.REQUEST_PERMISSIONS");
            intent.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                    new String[]{Manifest.permission.POST_NOTIFICATIONS});
            intent.setPackage("com.android.permissioncontroller");
            intent.putExtra("zte_tag", "zte.app");
            intent.putExtra("zte_silent_tag", true);
            AppStartActivity.this.startActivityForResult(intent, REQUEST_CODE_FOR_SILENT_PERMISSION);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "requestPostNotificationPermission error:" + e.getMessage());
        }
        return false;
    }
}
