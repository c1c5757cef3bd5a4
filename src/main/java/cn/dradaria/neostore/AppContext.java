/*
 * Application object for the app: it publishes itself through static getters and runs start-up
 * set-up only when the process name equals the package name. That set-up is split into a
 * consent-gated part, initAfterCta, and a part submitted to the IO pool regardless of consent.
 * initAfterCta runs at once when PrivacyCtaDialog.isCtaShown returns false, otherwise later
 * through onPrivacyAgreed. The IO part installs a crash handler that writes a crash log before
 * chaining to the previous handler. It also registers activity callbacks that remember the resumed
 * activity and add or remove a grayscale layer on it according to ConfigManager's gray flag.
 */
package cn.dradaria.neostore;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import cn.dradaria.neostore.deeplink.DeeplinkDelegate;
import cn.dradaria.neostore.service.InitDataService;
import cn.dradaria.neostore.ui.start.AppStartActivity;
import cn.dradaria.neostore.utils.AppUtils;
import cn.dradaria.neostore.utils.NetworkType;
import cn.dradaria.neostore.view.CtaActivity;
import cn.dradaria.neostore.view.PrivacyCtaDialog;

import com.bonree.sdk.agent.engine.external.AppStateInfo;
import com.bumptech.glide.Glide;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.qqmini.mmkv.MMKV;
import com.tencent.qqmini.minigame.opensdk.OpenSdkLoginManager;
import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;
import com.tencent.qqmini.minigame.opensdk.proxy.MiniGameOpenSdkProxy;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.CustomizeDeviceInfoProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniGameProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.YunGameProxy;

import app.device.DeviceInfoProxyImpl;
import app.device.MiniGameOpenSdkProxyImpl;
import app.minigame.MiniGameProxyImpl;

import app.config.ConfigManager;
import app.game.MiniAppProxyImpl;
import game.torlaza.YunGameProxyImpl;
import app.core.AppConfig;
import core.Logger;
import app.core.NetUtils;
import app.core.SdkInitializer;
import app.request.PrivacyInfoManager;

import task.BackgroundTask;
import app.concurrent.ThreadPools;

import component.ComponentManager;

import share.SdkRegistry;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppContext extends Application {
    /**
     * True from an activity's resume until the next pause; written only by lifecycleCallbacks.
     */
    private boolean isActivityResumed;
    /**
     * Built on first need by initGrayPaint, then reused for every activity.
     */
    private Paint grayPaint = null;
    /**
     * Filled on the IO thread by initIgnoreCta, so it stays null until that task has run.
     */
    private NetworkType networkType;
    /**
     * Weak so this long-lived object does not keep a finished activity alive; get() may return
     * null at any time.
     */
    private WeakReference<Activity> currentActivity;

    /**
     * Assigned in attachBaseContext; the static getters return null before that.
     */
    private static AppContext instance;
    /**
     * 0 means not yet read; see getVersionCode.
     */
    private int versionCode;
    /**
     * Set at the start of initAfterCta and checked only by onPrivacyAgreed, so a direct call to
     * initAfterCta is not guarded by it.
     */
    private boolean ctaInitDone;
    private boolean specificSocDevice;
    private boolean checkNewVersionOnAppStart;

    /**
     * getInstance, getContext and getAppContext all return the same object under different types.
     */
    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public void setSpecificSocDevice(boolean specificSocDevice) {
        this.specificSocDevice = specificSocDevice;
    }

    public void setCheckNewVersionOnAppStart(boolean check) {
        checkNewVersionOnAppStart = check;
    }

    /**
     * Ends the app-wide loading state that waits for the remote display config; no screen shows
     * a loading indicator for it in this build.
     */
    public void dismissLoading() {
    }

    /**
     * The user has just given consent: the consent-gated set-up runs now, once, instead of at the
     * next start.
     */
    public void onPrivacyAgreed() {
        // Skipped when onCreate has already run the consent-gated set-up in this process.
        if (!ctaInitDone) {
            initAfterCta();
        }
    }

    /**
     * Matches this process's pid against the running processes; returns null when the list is
     * unavailable or has no match, which makes onCreate skip set-up.
     */
    private String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (pid == appProcess.pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Needs instance to be set, that is, attachBaseContext to have run.
     */
    public static int getAppColor(@ColorRes int id) {
        return ContextCompat.getColor(instance, id);
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    private void initGrayPaint() {
        grayPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every color to its gray value.
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        grayPaint.setColorFilter(filter);
    }

    /**
     * Registered from the IO task in initIgnoreCta, so activities resumed before that task runs
     * are not seen.
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            isActivityResumed = true;
            // Each resume replaces the reference and reapplies the layer, so a change of the gray
            // flag shows on the next resumed screen.
            currentActivity = new WeakReference<>(activity);
            updateActivityLayer();
            onAfterResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the flag is cleared; currentActivity keeps pointing at the paused activity.
            isActivityResumed = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private void initIgnoreCta(){
        Logger.info("AppContext", "init initIgnoreCta.");
        // Runs on the IO pool whether or not consent has been given; onCreate does not wait for
        // it.
        ThreadPools.ioExecutor.getValue().submit(new Runnable() {
            @Override
            public void run() {
                Logger.info("AppContext", "init initIgnoreCta start");

                // Hands the WeChat and QQ app ids from AppConfig, with the other registration
                // values, to SdkRegistry.
                SdkRegistry.getInstance().register(
                        AppConfig.getWechatAppId(),
                        "YOUR_APP_KEY",
                        AppConfig.getQqAppId(),
                        "wechatSecret",
                        "http://app.example/app/41");
                networkType = NetUtils.getNetworkType(instance);
                // UncaughtHandler reads the current default handler when it is constructed, before
                // this call replaces it, so crashes still reach the earlier handler.
                Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
                registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }
        });
    }



    private void restorePackageInfo() {
        // onRestoreFinished does nothing here and is called before the service starts.
        AppContext.getInstance().onRestoreFinished(true);
        Intent installedAppIntent = new Intent();
        installedAppIntent.setClass(this, InitDataService.class);
        installedAppIntent.putExtra("serviceCmd", "restorePackageInfo");
        startService(installedAppIntent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppStateInfo.attachBaseContextBegin(this, base);
        super.attachBaseContext(base);
        // Set after super so the base context exists, and before onCreate, so code run from
        // onCreate can use the static getters.
        instance = this;
        AppStateInfo.attachBaseContextEnd();
    }

    public void onAfterResume() {

    }

    public int getVersionCode() {
        // Queried on the first call and cached; if NetUtils returns 0, the query repeats on every
        // call.
        if (versionCode == 0) {
            versionCode = NetUtils.getVersionCode();
        }
        return versionCode;
    }

    public void initAfterCta() {
        Logger.info("AppContext", "initAfterCta.");
        // Marked done before any work, so a failure part way through still blocks a second run
        // through onPrivacyAgreed.
        ctaInitDone = true;

        setSpecificSocDevice(AppUtils.isSpecificSocDevice(instance));

        ComponentManager.getInstance().init(instance);

        ForegroundTracker.register(this);

        // Package restore runs off the calling thread; the rest of this method does not wait for
        // it.
        ThreadPools.ioExecutor.getValue().submit(new Runnable() {
            @Override
            public void run() {
                restorePackageInfo();
            }
        });

        MMKV.initialize(instance);

        // Marks device_id, android_id and cell_id as not agreed before MiniSDK starts.
        Map<String, Boolean> settings = new HashMap<>();
        settings.put("device_id", false);
        settings.put("android_id", false);
        settings.put("cell_id", false);
        GlobalSetting.setAgreeReadPrivacyInfo(settings);
        MiniSDK.init(this);
        // Each mini-app SDK proxy interface is bound to this app's implementation after
        // MiniSDK.init has run.
        ProxyManager.register(MiniAppProxy.class, new MiniAppProxyImpl());
        ProxyManager.register(CustomizeDeviceInfoProxy.class, new DeviceInfoProxyImpl());
        ProxyManager.register(MiniGameOpenSdkProxy.class, new MiniGameOpenSdkProxyImpl());
        ProxyManager.register(MiniGameProxy.class, new MiniGameProxyImpl());
        ProxyManager.register(YunGameProxy.class, new YunGameProxyImpl());
        // Mini-game login uses the same QQ and WeChat app ids as the rest of the app, with OAuth
        // turned off.
        OpenSdkLoginManager.init(new OpenSdkConfig.Builder()
                .setUseOauth(false)
                .setQqOpenAppId(AppConfig.getQqAppId())
                .setWxOpenAppId(AppConfig.getWechatAppId())
                .build(this)
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        AppStateInfo.onCreateAppBegin(getClass().getName());
        super.onCreate();
        Logger.info("AppContext", "onCreate.");
        String processName = getProcessName(this);
        // Only the main process runs the app initialization
        if (TextUtils.equals(processName, getPackageName())) {
            // Privacy info is loaded before PrivacyCtaDialog is consulted.
            PrivacyInfoManager.getInstance().load();
            // When isCtaShown returns true, the consent-gated set-up waits for onPrivacyAgreed.
            if (!PrivacyCtaDialog.isCtaShown(this)) {
                initAfterCta();
            }
            // Submitted after initAfterCta has returned, so the IO task is queued only once the
            // consent-gated set-up, if run, is done.
            initIgnoreCta();
            AppInitHelper.init(instance);
            // Calling Glide.with here sets Glide up during start rather than at the first image
            // load.
            Glide.with(instance);
            SdkInitializer.getInstance().init(this);
        }
        // The trace end runs in every process, including those that skipped set-up.
        AppStateInfo.onCreateAppEnd(getClass().getName());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    private class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(final Thread thread, final Throwable throwable) {
            // Logging and the chained call run on a new BackgroundTask rather than on the crashing
            // thread.
            new BackgroundTask(new Runnable() {
                @Override
                public void run() {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    throwable.printStackTrace(writer);
                    Throwable cause = throwable;
                    // For A caused by B caused by C, the full trace of A is written first, then
                    // the loop writes B's and C's again on their own, stopping when getCause()
                    // returns null.
                    while ((cause = cause.getCause()) != null) {
                        cause.printStackTrace(writer);
                    }
                    writer.close();
                    Logger.writeCrashLog(stringWriter.toString());
                    // Called only after the crash log is written, with the same thread and
                    // throwable.
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }).start();
        }
    }

    public void onRestoreFinished(boolean finished) {
    }

    // Renders the current window in grayscale while gray mode is on
    public void updateActivityLayer() {
        // The start, deeplink and consent screens are never grayed; a missing or collected
        // activity is skipped as well.
        if (currentActivity == null
                || currentActivity.get() == null
                || currentActivity.get() instanceof AppStartActivity
                || currentActivity.get() instanceof DeeplinkDelegate
                || currentActivity.get() instanceof CtaActivity) {
            Logger.error("AppContext", "updateActivityLayer current activity is null or no window.");
            return;
        }
        try {
            if (ConfigManager.getInstance().isAllPageGray()) {
                // Only a window with no layer gets one, so repeated resumes do not reset an
                // existing layer.
                if (currentActivity.get().getWindow().getDecorView().getLayerType() == View.LAYER_TYPE_NONE) {
                    if (grayPaint == null) {
                        initGrayPaint();
                    }
                    // A hardware layer drawn with grayPaint grays everything in the decor view.
                    currentActivity.get().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
                }
            } else {
                // With gray mode off, any layer is removed, including one not set by this method.
                if (currentActivity.get().getWindow().getDecorView().getLayerType() != View.LAYER_TYPE_NONE) {
                    currentActivity.get().getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so the resume callback goes on.
            Logger.error("AppContext", "updateActivityLayer error " + e.getMessage());
        }

    }

    public void onFeatureChanged(boolean isOpen) {
    }
}
