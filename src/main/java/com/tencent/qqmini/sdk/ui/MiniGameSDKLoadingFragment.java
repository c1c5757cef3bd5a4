/*
 * Shows a loading screen that resolves mini game info from its arguments (an app id or a link),
 * launches the game and then closes its host activity. onViewCreated picks a path: when the cache
 * proxy is enabled and holds a record, it launches from that record at once and still asks
 * ChannelProxy for fresh info; otherwise it asks ChannelProxy and waits. Replies arrive through
 * AppInfoResultHandler, which holds its AppInfoCallback only weakly, so the fragment's fields keep
 * the callback alive until onDestroy. Launching runs launchFromInfo or launchFromInfoWithTicket,
 * then checkBaseLibAndStart, then startMiniGame, and base library update results end in
 * onBaseLibUpdateResult. Errors go to the ResultReceiver taken from the arguments, when one was
 * passed.
 */
package com.tencent.qqmini.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import baselib.Logger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.qqmini.sdk.MiniSDK;
import com.tencent.qqmini.sdk.annotation.MiniKeep;
import com.tencent.qqmini.sdk.core.MiniAppEnv;
import com.tencent.qqmini.sdk.core.manager.ActivityResultManager;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;
import com.tencent.qqmini.sdk.launcher.MiniSDKLauncherError;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppCacheProxy;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.FirstPageInfo;
import com.tencent.qqmini.sdk.launcher.model.LaunchParam;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.launcher.shell.IMiniGameCommonManager;
import com.tencent.qqmini.sdk.launcher.ui.MiniBaseFragment;
import com.tencent.qqmini.sdk.utils.DebugUtil;
import com.tencent.qqmini.sdk.utils.MiniGameStartupNotify;
import com.tencent.qqmini.sdk.widget.MiniToast;

import errors.BaseLibRetCode;
import errors.ErrorCode;
import errors.ErrorInfo;

import java.lang.ref.WeakReference;

import app.ui.MiniGameLaunchLoadCallback;
import loading.MiniGameLinkCacheCallback;
import loading.MiniGameLinkLoadCallback;
import app.ui.MiniGameProxyLoadCallback;
import loading.MiniGameUiRunnable;

import org.json.JSONObject;

import proto.StApiAppInfo;

import protobuf.micro.runtime.exceptions.InvalidProtocolException;

import app.report.AppReporter;

import res.LayoutIds;
import res.ViewIds;

@MiniKeep
@Instrumented
public class MiniGameSDKLoadingFragment extends MiniBaseFragment {
    private static final String TAG = "MiniGameSDKLoadingFragment";
    /**
     * Strong reference to the callback of the current request; AppInfoResultHandler holds it
     * weakly, so this field keeps it reachable until onDestroy sets it to null.
     */
    private AppInfoCallback mGetMiniAppInfoListener = null;
    /**
     * Handler of the latest request, replaced on each requestAppInfoById or requestAppInfoByLink
     * call so the fragment keeps a reference to it while the request runs.
     */
    private AppInfoResultHandler mGetAppInfoResult = null;
    /**
     * Read from the "mini_receiver" argument in onViewCreated; until then, or when no receiver was
     * passed, reportError sends nothing.
     */
    private ResultReceiver mResultReceiver;
    /**
     * Inflated once in onCreateView and returned again on later calls.
     */
    private View mRootView;
    private LinearLayout mLoadingView;

    /**
     * Static accessor for the loading layout; null until onCreateView has run.
     */
    public static LinearLayout getLoadingView(MiniGameSDKLoadingFragment fragment) {
        return fragment.mLoadingView;
    }

    /**
     * Static accessor for the root view; null until onCreateView has run.
     */
    public static View getRootView(MiniGameSDKLoadingFragment fragment) {
        return fragment.mRootView;
    }

    /**
     * Caches app info for a link together with its share ticket and the current time. JSON input
     * wins: it is converted with pbFromJSON and written as StApiAppInfo bytes, and the raw
     * protobuf bytes are used only when the JSON is null. Each failure (failed conversion, missing
     * bytes, null proxy or a save that returns false) returns quietly, so the success log appears
     * only after a save that returned true.
     */
    public static void saveLinkInfo(MiniGameSDKLoadingFragment fragment, JSONObject appInfoJson, byte[] appInfoPb,
            String shareTicket, MiniAppCacheProxy miniAppCacheProxy, String link, int linkType) {
        if (appInfoJson != null) {
            MessageMicro message = MiniAppInfo.pbFromJSON(appInfoJson);
            // pbFromJSON can yield no message, or a message with no content; either way nothing is
            // cached.
            if (message == null || message.get() == null) {
                return;
            }
            QMLog.d(TAG, "saveLinkInfo cache.");
            // The null-proxy check comes first, so with no cache proxy nothing is written and no
            // error is raised.
            if (miniAppCacheProxy == null || !miniAppCacheProxy.saveLinkInfo(link, linkType, shareTicket,
                    ((StApiAppInfo) message.get()).toByteArray(), System.currentTimeMillis())) {
                return;
            }
        } else {
            if (appInfoPb == null) {
                return;
            }
            QMLog.d(TAG, "saveLinkInfo cache.");
            if (miniAppCacheProxy == null || !miniAppCacheProxy.saveLinkInfo(link, linkType, shareTicket, appInfoPb,
                    System.currentTimeMillis())) {
                return;
            }
        }
        QMLog.d(TAG, "saveLinkInfo cache success.");
    }

    /**
     * Same steps as saveLinkInfo, keyed by app id and entry path instead of link. Any envVersion
     * other than empty or "release", such as "develop", skips caching entirely.
     */
    public static void saveIdInfo(MiniGameSDKLoadingFragment fragment, JSONObject appInfoJson, byte[] appInfoPb,
            String envVersion, MiniAppCacheProxy miniAppCacheProxy, String appId, String entryPath) {
        // only release versions are cached
        if (TextUtils.isEmpty(envVersion) || "release".equals(envVersion)) {
            if (appInfoJson != null) {
                MessageMicro message = MiniAppInfo.pbFromJSON(appInfoJson);
                if (message == null || message.get() == null) {
                    return;
                }
                QMLog.d(TAG, "saveIdInfo cache.");
                if (miniAppCacheProxy == null || !miniAppCacheProxy.saveIdInfo(appId, entryPath,
                        ((StApiAppInfo) message.get()).toByteArray(), System.currentTimeMillis())) {
                    return;
                }
            } else {
                if (appInfoPb == null) {
                    return;
                }
                QMLog.d(TAG, "saveIdInfo cache.");
                if (miniAppCacheProxy == null || !miniAppCacheProxy.saveIdInfo(appId, entryPath, appInfoPb,
                        System.currentTimeMillis())) {
                    return;
                }
            }
            QMLog.d(TAG, "saveIdInfo cache success.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultManager.g().notifyActivityResultListener(requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        QMLog.i(TAG, "LoadingFragment onCreateView");
        // The layout is inflated only on the first call; later calls reuse the same root view and
        // loading layout.
        if (this.mRootView == null) {
            LayoutInflater activityInflater = LayoutInflater.from(getActivity());
            // The inflater comes from the activity, not from the method argument, and is used with
            // no parent, so the root of the layout gets no parent layout params.
            int layoutId = LayoutIds.mini_sdk_appinfo_loading_layout;
            View rootView;
            if (!(activityInflater instanceof LayoutInflater)) {
                rootView = activityInflater.inflate(layoutId, null);
            } else {
                rootView = XMLParseInstrumentation.inflate(activityInflater, layoutId, null);
            }
            this.mRootView = rootView;
            this.mLoadingView = rootView.findViewById(ViewIds.loading_layout);
        }
        return this.mRootView;
    }

    @Override
    public void onDestroy() {
        this.mGetMiniAppInfoListener = null;
        this.mGetAppInfoResult = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        QMLog.i(TAG, "LoadingFragment doTask");
        Bundle arguments = getArguments();
        // With no arguments there is neither an app id nor a link, so the host activity is closed
        // right away.
        if (arguments == null) {
            QMLog.e(TAG, "onViewCreated getArguments bundle is null");
            finishLoading();
            return;
        }
        Activity activity = getActivity();
        // The UI runnable is posted only while the activity exists and is not finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new MiniGameUiRunnable(this));
        }
        // Parcelable values such as the receiver and LaunchParam must be unparcelled with this
        // class's loader; without it, reading custom Parcelables from a Bundle can fail with a
        // ClassNotFoundException.
        arguments.setClassLoader(getClass().getClassLoader());
        this.mResultReceiver = arguments.getParcelable("mini_receiver");
        String appId = arguments.getString("key_appid");
        LaunchParam launchParam = arguments.getParcelable("mini_launch_param");
        String envVersion = arguments.getString("mini_envVersion");
        String link = arguments.getString("mini_link");
        int linkType = arguments.getInt("mini_link_type");
        String entryPath = arguments.getString("mini_entryPath");
        String customInfo = arguments.getString("mini_customInfo");
        // An app id takes precedence: when both an id and a link are present, only the id path
        // runs.
        if (!TextUtils.isEmpty(appId)) {
            // Null values become empty strings so the cache key and the release check treat a
            // missing value as empty; an empty envVersion counts as release.
            if (entryPath == null) {
                entryPath = "";
            }
            if (envVersion == null) {
                envVersion = "";
            }
            MiniAppCacheProxy miniAppCacheProxy = ProxyManager.get(MiniAppCacheProxy.class);
            byte[] idInfo;
            // The cache is skipped when the proxy is missing or disabled, when envVersion is
            // neither empty nor "release", or when no record exists for this (appId, entryPath).
            // Only the last test assigns idInfo, and it runs only after the others pass.
            if (miniAppCacheProxy == null || !miniAppCacheProxy.enableMiniAppCache()
                    || !(TextUtils.isEmpty(envVersion) || "release".equals(envVersion))
                    || (idInfo = miniAppCacheProxy.getIdInfo(appId, entryPath)) == null) {
                AppInfoCallback launchLoadCallback = new MiniGameLaunchLoadCallback(this, launchParam, customInfo,
                        envVersion, miniAppCacheProxy, appId, entryPath);
                this.mGetMiniAppInfoListener = launchLoadCallback;
                requestAppInfoById(appId, entryPath, envVersion, launchLoadCallback);
                // Returns without finishLoading, leaving the loading screen up while the request
                // runs.
                return;
            }
            // Cache hit: the stored bytes are decoded into StApiAppInfo and turned into a
            // MiniAppInfo.
            StApiAppInfo stApiAppInfo = new StApiAppInfo();
            try {
                stApiAppInfo.mergeFrom(idInfo);
            } catch (InvalidProtocolException e) {
                QMLog.e(TAG, "StApiAppInfo error,", e);
            }
            MiniAppInfo miniAppInfo = MiniAppInfo.from(stApiAppInfo);
            QMLog.d(TAG, "start by Id cache.");
            // fromCache is true, so a null info is reported as ERR_CACHE_INFO_NULL. A true result
            // means the work is done (started, or an error reported); false means a base library
            // update is still running.
            boolean launched = launchFromInfo(0, "", miniAppInfo, launchParam, customInfo, true);
            AppReporter.report(miniAppInfo, 1028, "id_cache", AppReporter.reportType(miniAppInfo));
            // A fresh request is still sent after the cached launch, this time with
            // MiniGameProxyLoadCallback, which gets no launchParam or customInfo.
            AppInfoCallback proxyLoadCallback = new MiniGameProxyLoadCallback(this, envVersion, miniAppCacheProxy,
                    appId, entryPath);
            this.mGetMiniAppInfoListener = proxyLoadCallback;
            requestAppInfoById(appId, entryPath, envVersion, proxyLoadCallback);
            // stay open while the base library update is still pending
            if (!launched) {
                return;
            }
        } else if (!TextUtils.isEmpty(link)) {
            MiniAppCacheProxy miniAppCacheProxy = ProxyManager.get(MiniAppCacheProxy.class);
            MiniAppCacheProxy.LinkData linkInfo;
            // Unlike the id path, link records are read regardless of envVersion.
            if (miniAppCacheProxy == null || !miniAppCacheProxy.enableMiniAppCache()
                    || (linkInfo = miniAppCacheProxy.getLinkInfo(link, linkType)) == null) {
                AppInfoCallback linkLoadCallback = new MiniGameLinkLoadCallback(this, launchParam, customInfo,
                        miniAppCacheProxy, link, linkType);
                this.mGetMiniAppInfoListener = linkLoadCallback;
                requestAppInfoByLink(link, linkType, linkLoadCallback);
                return;
            }
            StApiAppInfo stApiAppInfo = new StApiAppInfo();
            try {
                stApiAppInfo.mergeFrom(linkInfo.appInfo);
            } catch (InvalidProtocolException e) {
                QMLog.e(TAG, "StApiAppInfo error,", e);
            }
            MiniAppInfo miniAppInfo = MiniAppInfo.from(stApiAppInfo);
            // The share ticket stored with the cached record is reused for this launch.
            String shareTicket = linkInfo.shareTicket;
            QMLog.d(TAG, "start by Link cache.");
            boolean launched = launchFromInfoWithTicket(0, "", miniAppInfo, shareTicket, launchParam, customInfo, true);
            AppReporter.report(miniAppInfo, 1028, "link_cache", AppReporter.reportType(miniAppInfo));
            // As on the id path, a fresh link request follows the cached launch, with
            // MiniGameLinkCacheCallback, which gets no launchParam or customInfo.
            AppInfoCallback linkCacheCallback = new MiniGameLinkCacheCallback(this, miniAppCacheProxy, link, linkType);
            this.mGetMiniAppInfoListener = linkCacheCallback;
            requestAppInfoByLink(link, linkType, linkCacheCallback);
            // stay open while the base library update is still pending
            if (!launched) {
                return;
            }
        } else {
            // Neither an id nor a link was given: a copy of every argument goes along with
            // ERR_QUERY_INFO_PARAMS_INVALID, then the code falls through to finishLoading.
            Bundle errorBundle = new Bundle();
            errorBundle.putAll(arguments);
            ErrorInfo errorInfo = ErrorCode.ERR_QUERY_INFO_PARAMS_INVALID.info;
            reportError(errorInfo.code, errorInfo.message, errorBundle);
        }
        // Reached after the error report and after a cached launch that returned true.
        finishLoading();
    }

    @Nullable
    public final String getCustomInfo() {
        Bundle arguments = getArguments();
        if (arguments == null || arguments.isEmpty()) {
            return null;
        }
        return arguments.getString("mini_customInfo");
    }

    /**
     * Does nothing while mResultReceiver is null, so errors raised before onViewCreated reads the
     * receiver are lost.
     */
    public final void reportError(int code, String message, Bundle bundle) {
        ResultReceiver resultReceiver = this.mResultReceiver;
        if (resultReceiver != null) {
            MiniSDKLauncherError.INSTANCE.notifyErrorResult(resultReceiver, code, message, bundle);
        }
    }

    /**
     * Without a ChannelProxy the callback runs synchronously with ERR_PROXY_NOT_INIT. Otherwise
     * the handler is built with needTicket true, so a successful reply passes a shareTicket (empty
     * when absent).
     */
    public final void requestAppInfoByLink(String link, int linkType, AppInfoCallback appInfoCallback) {
        ChannelProxy channelProxy = ProxyManager.get(ChannelProxy.class);
        if (channelProxy == null) {
            appInfoCallback.onAppInfoResult(null, null, null, null, ErrorCode.ERR_PROXY_NOT_INIT.info.code, ErrorCode.ERR_PROXY_NOT_INIT.info.message);
            return;
        }
        this.mGetAppInfoResult = new AppInfoResultHandler(appInfoCallback, true, getLaunchKey(), getCustomInfo());
        channelProxy.getAppInfoByLink(link, linkType, this.mGetAppInfoResult);
    }

    /**
     * Same as requestAppInfoByLink, but needTicket is false, so the callback always gets a null
     * shareTicket.
     */
    public final void requestAppInfoById(String appId, String entryPath, String envVersion, AppInfoCallback appInfoCallback) {
        ChannelProxy channelProxy = ProxyManager.get(ChannelProxy.class);
        if (channelProxy == null) {
            appInfoCallback.onAppInfoResult(null, null, null, null, ErrorCode.ERR_PROXY_NOT_INIT.info.code, ErrorCode.ERR_PROXY_NOT_INIT.info.message);
            return;
        }
        this.mGetAppInfoResult = new AppInfoResultHandler(appInfoCallback, false, getLaunchKey(), getCustomInfo());
        channelProxy.getAppInfoById(appId, entryPath, envVersion, this.mGetAppInfoResult);
    }

    /**
     * Merges the caller's launch settings into the app info and starts it through
     * checkBaseLibAndStart. Returns true when nothing is left pending (game started or error
     * reported) and false while a base library update is running. The caller uses this to decide
     * whether to close the loading screen.
     */
    public final boolean launchFromInfo(long subCode, String errMsg, MiniAppInfo miniAppInfo, LaunchParam launchParam, String customInfo, boolean fromCache) {
        boolean finished = true;
        if (miniAppInfo != null) {
            if (launchParam != null) {
                // miniAppId, scene and isCloseGameBox are copied only when a launchParam is
                // passed; otherwise the launchParam inside the app info is left as it is.
                miniAppInfo.launchParam.miniAppId = miniAppInfo.appId;
                // The caller's extendData replaces the server value only when it is non-empty.
                if (!TextUtils.isEmpty(launchParam.extendData)) {
                    miniAppInfo.extendData = launchParam.extendData;
                }
                LaunchParam appLaunchParam = miniAppInfo.launchParam;
                appLaunchParam.scene = launchParam.scene;
                appLaunchParam.isCloseGameBox = launchParam.isCloseGameBox;
            }
            // Every verType except 3 sets forceReload to 3; verType 3 keeps its own value.
            if (miniAppInfo.verType != 3) {
                miniAppInfo.launchParam.forceReload = 3;
            }
            normalizeEntryPath(miniAppInfo);
            // customInfo is overwritten only when non-null, so a null argument keeps the value
            // already in the info.
            if (customInfo != null) {
                miniAppInfo.customInfo = customInfo;
            }
            finished = checkBaseLibAndStart(miniAppInfo);
        } else {
            // Null info: subCode goes into the bundle. A cache launch reports ERR_CACHE_INFO_NULL
            // formatted with errMsg; a network launch reports ERR_INFO_REQUEST_ERROR formatted
            // with subCode and errMsg. finished stays true so the caller closes the screen.
            Bundle bundle = new Bundle();
            bundle.putLong("key_launch_mini_sub_code", subCode);
            if (fromCache) {
                reportError(ErrorCode.ERR_CACHE_INFO_NULL.info.code, String.format(ErrorCode.ERR_CACHE_INFO_NULL.info.message, new Object[]{errMsg}), bundle);
            } else {
                reportError(ErrorCode.ERR_INFO_REQUEST_ERROR.info.code, String.format(ErrorCode.ERR_INFO_REQUEST_ERROR.info.message, new Object[]{Long.valueOf(subCode), errMsg}), bundle);
            }
        }
        return finished;
    }

    /**
     * Link variant of launchFromInfo. It also sets the share ticket and navigate data, merges
     * report data and handles the clearAuths flag, with the same return rule.
     */
    public final boolean launchFromInfoWithTicket(long subCode, String errMsg, MiniAppInfo miniAppInfo, String shareTicket, LaunchParam launchParam, String customInfo, boolean fromCache) {
        boolean finished = true;
        if (miniAppInfo != null) {
            LaunchParam appLaunchParam = miniAppInfo.launchParam;
            // Unlike launchFromInfo, these fields are set even when launchParam is null;
            // shareTicket may be null or empty.
            appLaunchParam.miniAppId = miniAppInfo.appId;
            appLaunchParam.shareTicket = shareTicket;
            appLaunchParam.navigateExtData = miniAppInfo.extraData;
            if (launchParam != null) {
                appLaunchParam.scene = launchParam.scene;
            }
            // A non-empty ticket overrides the scene just copied from the caller with 1044.
            if (!TextUtils.isEmpty(shareTicket)) {
                miniAppInfo.launchParam.scene = 1044;
            }
            // Report data merge: if the launch value is empty it takes the app's value; if both
            // are set they are joined, so "a=1" and "b=2" give "a=1&b=2"; if only the launch value
            // is set it stays.
            if (TextUtils.isEmpty(miniAppInfo.launchParam.reportData)) {
                miniAppInfo.launchParam.reportData = miniAppInfo.reportData;
            } else if (!TextUtils.isEmpty(miniAppInfo.reportData)) {
                miniAppInfo.launchParam.reportData = miniAppInfo.launchParam.reportData + "&" + miniAppInfo.reportData;
            }
            if (miniAppInfo.verType != 3) {
                miniAppInfo.launchParam.forceReload = 3;
            }
            normalizeEntryPath(miniAppInfo);
            // clearAuths is reset to 0 only after the account string parses as a positive long.
            // "0" or a negative number leaves it at 1, and null or non-numeric text throws
            // NumberFormatException, which is only logged.
            if (miniAppInfo.clearAuths == 1) {
                MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
                if (miniAppProxy != null) {
                    String account = miniAppProxy.getAccount();
                    try {
                        if (Long.parseLong(account) > 0) {
                            MiniAppEnv.g().getAuthSate(miniAppInfo.appId).c();
                            miniAppInfo.clearAuths = 0;
                        }
                    } catch (NumberFormatException e) {
                        QMLog.e(TAG, "parse long throw e:", e);
                    }
                }
            }
            if (customInfo != null) {
                miniAppInfo.customInfo = customInfo;
            }
            finished = checkBaseLibAndStart(miniAppInfo);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("key_launch_mini_sub_code", subCode);
            if (fromCache) {
                reportError(ErrorCode.ERR_CACHE_INFO_NULL.info.code, String.format(ErrorCode.ERR_CACHE_INFO_NULL.info.message, new Object[]{errMsg}), bundle);
            } else {
                reportError(ErrorCode.ERR_INFO_REQUEST_ERROR.info.code, String.format(ErrorCode.ERR_INFO_REQUEST_ERROR.info.message, new Object[]{Long.valueOf(subCode), errMsg}), bundle);
            }
        }
        return finished;
    }

    /**
     * Validates the info, then makes sure the base library is ready before starting. Returns true
     * after an invalid-info report or a synchronous start in the manager process, false while an
     * update runs there, and otherwise whatever checkAndUpdateBaseLib returns. When an update
     * finishes, onBaseLibUpdateResult starts or reports the error and calls finishLoading itself.
     */
    public final boolean checkBaseLibAndStart(final MiniAppInfo miniAppInfo) {
        boolean started = false;
        try {
            // An empty appId or downloadUrl means the info cannot start; ERR_INFO_INVALID is
            // reported with the info attached and true is returned so the caller closes.
            boolean valid = !TextUtils.isEmpty(miniAppInfo.appId) && !TextUtils.isEmpty(miniAppInfo.downloadUrl);
            if (!valid) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_launch_mini_app_info", miniAppInfo);
                reportError(ErrorCode.ERR_INFO_INVALID.info.code, ErrorCode.ERR_INFO_INVALID.info.message, bundle);
                return true;
            }
        } catch (Throwable th) {
            QMLog.e(TAG, "startAppByAppid exception! ", th);
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_launch_mini_app_info", miniAppInfo);
            reportError(ErrorCode.ERR_START_EXCEPTION.info.code, String.format(ErrorCode.ERR_START_EXCEPTION.info.message, new Object[]{th.getMessage()}), bundle);
        }
        MiniGameStartupNotify.onCheckBaseLib(getLaunchKey(), getCustomInfo());
        // In the manager process the library is checked directly; elsewhere the check goes to the
        // app brand proxy.
        if (AppLoaderFactory.g().isManagerProcess()) {
            if (Logger.getInstance().isBaseLibReady(miniAppInfo)) {
                startMiniGame(miniAppInfo);
                started = true;
            } else {
                Logger.getInstance().updateBaseLib(null, true, new Logger.BaseLibUpdateCallback() {
                    @Override
                    public void onResult(int retCode, String errMsg) {
                        MiniGameSDKLoadingFragment.onBaseLibUpdateResult(MiniGameSDKLoadingFragment.this, retCode, errMsg, miniAppInfo);
                    }
                });
            }
        } else {
            // The receiver's handler runs on the main looper, so onBaseLibUpdateResult, and the
            // startMiniApp call it can make, happen on the UI thread.
            started = AppLoaderFactory.g().getAppBrandProxy().checkAndUpdateBaseLib(miniAppInfo, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    String errMsg = null;
                    if (resultData != null) {
                        // The error text is read from "key_launcher_error_message" and stays null
                        // when the result bundle or the key is missing.
                        errMsg = resultData.getString("key_launcher_error_message", null);
                    }
                    MiniGameSDKLoadingFragment.onBaseLibUpdateResult(MiniGameSDKLoadingFragment.this, resultCode, errMsg, miniAppInfo);
                }
            });
        }
        return started;
    }

    @Nullable
    public final String getLaunchKey() {
        Bundle arguments = getArguments();
        if (arguments == null || arguments.isEmpty()) {
            return null;
        }
        String key = "key_appid";
        if (arguments.containsKey(key)) {
            return arguments.getString(key);
        }
        key = "mini_link";
        return arguments.containsKey(key) ? arguments.getString(key) : null;
    }

    /**
     * Passes the info to MiniSDK.startMiniApp with isReported set to true and KEY_IS_USE_OAUTH
     * from the common manager (false when there is no manager). Any Throwable is reported as
     * ERR_START_EXCEPTION with its message. The start notification runs only when startMiniApp
     * returns without throwing.
     */
    public final void startMiniGame(MiniAppInfo miniAppInfo) {
        Bundle bundle;
        try {
            bundle = new Bundle();
            bundle.putBoolean("isReported", true);
            IMiniGameCommonManager miniGameCommonManager = AppLoaderFactory.g().getMiniGameCommonManager();
            boolean isUseOauth = false;
            if (miniGameCommonManager != null) {
                isUseOauth = miniGameCommonManager.getIsUseOauth();
            }
            bundle.putBoolean("KEY_IS_USE_OAUTH", isUseOauth);
            MiniSDK.startMiniApp(getActivity(), miniAppInfo, bundle, this.mResultReceiver);
            MiniGameStartupNotify.onCallStartGame(getLaunchKey(), getCustomInfo());
        } catch (Throwable th) {
            QMLog.e(TAG, "startAppByAppid exception! ", th);
            bundle = new Bundle();
            bundle.putParcelable("key_launch_mini_app_info", miniAppInfo);
            reportError(ErrorCode.ERR_START_EXCEPTION.info.code, String.format(ErrorCode.ERR_START_EXCEPTION.info.message, new Object[]{th.getMessage()}), bundle);
        }
    }

    public final void finishLoading() {
        // The activity is finished only if present and not already finishing, but the hide
        // notification is sent in every case.
        Activity activity = getActivity();
        if (!(activity == null || activity.isFinishing())) {
            activity.finish();
        }
        MiniGameStartupNotify.onPreloadingUIHide(getLaunchKey(), getCustomInfo());
    }

    /**
     * Ends a base library update. Code 0 and the no-update code both start the game; the latter
     * also logs errMsg. Any other code is forwarded with errMsg and the info to the receiver, if
     * one exists. Debug builds also show a toast such as "-1: timeout" for retCode -1 and errMsg
     * "timeout" when errMsg is non-empty. The loading screen closes in every case.
     */
    public static void onBaseLibUpdateResult(MiniGameSDKLoadingFragment fragment, int retCode, String errMsg, MiniAppInfo miniAppInfo) {
        QMLog.w(TAG, "updateBaseLib ret=" + retCode);
        if (retCode == 0) {
            fragment.startMiniGame(miniAppInfo);
        } else if (retCode == BaseLibRetCode.RET_CODE_NO_UPDATE.info.code) {
            fragment.startMiniGame(miniAppInfo);
            QMLog.w(TAG, errMsg);
        } else {
            QMLog.w(TAG, errMsg);
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_launch_mini_app_info", miniAppInfo);
            ResultReceiver resultReceiver = fragment.mResultReceiver;
            if (resultReceiver != null) {
                MiniSDKLauncherError.INSTANCE.notifyErrorResult(resultReceiver, retCode, errMsg, bundle);
            }
        }
        if (DebugUtil.isDebugVersion() && !TextUtils.isEmpty(errMsg)) {
            MiniToast.makeText(fragment.getActivity(), 1, retCode + ": " + errMsg, 0).show();
        }
        fragment.finishLoading();
    }

    // Turns the first page path into the launch entry path with a ".html" suffix, keeping any query.
    public final void normalizeEntryPath(MiniAppInfo miniAppInfo) {
        // Skipped when firstPage or launchParam is null or pagePath is empty.
        if (!(miniAppInfo.firstPage == null || miniAppInfo.launchParam == null || TextUtils.isEmpty(miniAppInfo.firstPage.pagePath))) {
            // The leading slash is removed from firstPage.pagePath itself, not only from the entry
            // path.
            if (miniAppInfo.firstPage.pagePath.startsWith("/")) {
                FirstPageInfo firstPageInfo = miniAppInfo.firstPage;
                firstPageInfo.pagePath = firstPageInfo.pagePath.substring(1);
            }
            // "/pages/index" becomes "pages/index.html", and "pages/a?x=1" becomes
            // "pages/a.html?x=1" because the escaped replacement inserts a literal "?". Any path
            // containing ".html" anywhere, even in its query, is used unchanged.
            if (miniAppInfo.firstPage.pagePath.contains(".html")) {
                miniAppInfo.launchParam.entryPath = miniAppInfo.firstPage.pagePath;
            } else if (miniAppInfo.firstPage.pagePath.contains("?")) {
                miniAppInfo.launchParam.entryPath = miniAppInfo.firstPage.pagePath.replaceFirst("\\?", ".html\\?");
            } else {
                miniAppInfo.launchParam.entryPath = miniAppInfo.firstPage.pagePath + ".html";
            }
        }
    }

    /**
     * Returns true only when the context is non-null, a common manager exists and reports OAuth
     * use, and view is a ViewGroup; the manager then shows its OAuth loading view inside that
     * group.
     */
    public static boolean tryShowOauthLoading(MiniGameSDKLoadingFragment fragment, Context context, View view) {
        boolean shown = false;
        if (context != null) {
            IMiniGameCommonManager miniGameCommonManager = AppLoaderFactory.g().getMiniGameCommonManager();
            boolean isUseOauth = miniGameCommonManager == null ? false : miniGameCommonManager.getIsUseOauth();
            if (isUseOauth) {
                IMiniGameCommonManager commonManager = AppLoaderFactory.g().getMiniGameCommonManager();
                if (commonManager != null && view instanceof ViewGroup) {
                    commonManager.showOauthLoadingView(context, (ViewGroup) view);
                    shown = true;
                }
            }
        }
        return shown;
    }

    /**
     * Turns the JSON reply from ChannelProxy into one AppInfoCallback call and a startup
     * notification.
     */
    public static class AppInfoResultHandler implements AsyncResult {
        /**
         * Weak, so a pending request does not keep the callback alive; the fragment's
         * mGetMiniAppInfoListener field holds it until onDestroy.
         */
        public final WeakReference<AppInfoCallback> callbackRef;
        /**
         * True for link requests; then shareTicket is read from the reply with "" as default,
         * otherwise it is passed as null.
         */
        public final boolean needTicket;
        /**
         * launchKey and customInfo are captured when the request starts and are used only for the
         * startup notification.
         */
        public String launchKey;
        public String customInfo;

        public AppInfoResultHandler(AppInfoCallback appInfoCallback, boolean needTicket, String launchKey, String customInfo) {
            this.callbackRef = new WeakReference<>(appInfoCallback);
            this.needTicket = needTicket;
            this.launchKey = launchKey;
            this.customInfo = customInfo;
        }

        @Override
        public void onReceiveResult(boolean isSuccess, JSONObject result) {
            AppInfoCallback appInfoCallback = callbackRef.get();
            // A null reply gives ERR_RSP_RESULT_IS_NULL and returns before the startup
            // notification, so that notification is not sent in this case.
            if (result == null) {
                if (appInfoCallback != null) {
                    ErrorInfo errorInfo = ErrorCode.ERR_RSP_RESULT_IS_NULL.info;
                    appInfoCallback.onAppInfoResult(null, null, null, null, errorInfo.code, errorInfo.message);
                }
                return;
            }
            // Missing keys read as 0 and "", the optLong and optString defaults.
            long retCode = result.optLong("retCode");
            String errMsg = result.optString("errMsg");
            QMLog.i(TAG, "getAppInfo, needTicket = " + needTicket + ", retCode = " + retCode + ",errMsg = " + errMsg);
            if (isSuccess) {
                // The reply carries the parsed MiniAppInfo, its JSON and its protobuf bytes as raw
                // values; each absent key yields null.
                MiniAppInfo miniAppInfo = (MiniAppInfo) result.opt("mini_app_info_data");
                JSONObject appInfoJson = result.optJSONObject("mini_app_info_data_json");
                byte[] appInfoPb = (byte[]) result.opt("mini_app_info_data_pb");
                String shareTicket = needTicket ? result.optString("shareTicket", "") : null;
                if (appInfoCallback != null) {
                    appInfoCallback.onAppInfoResult(appInfoJson, appInfoPb, miniAppInfo, shareTicket, retCode, errMsg);
                }
            } else if (appInfoCallback != null) {
                appInfoCallback.onAppInfoResult(null, null, null, null, retCode, errMsg);
            }
            // Sent for success and failure alike, even when the callback has already been
            // collected.
            MiniGameStartupNotify.onReceiveAppInfo(launchKey, customInfo, retCode, errMsg);
        }
    }

    /**
     * Single result hook for app info requests; on failures the first four arguments are null and
     * retCode with errMsg describe the error.
     */
    public interface AppInfoCallback {
        void onAppInfoResult(JSONObject appInfoJson, byte[] appInfoPb, MiniAppInfo miniAppInfo, String shareTicket, long retCode, String errMsg);
    }
}
