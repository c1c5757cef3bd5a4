/*
 * Stand-in for the QQ mini-game SDK's game runtime loader (GameRuntimeLoader). There is no game
 * engine behind it: start() asks the SDK's ChannelProxy for the app's info (by id, else by link).
 * An app the server does not hold is a load failure (its retCode and errMsg). Otherwise the info
 * replaces the launch's own, state 2058 goes to the observers, and a plain runtime
 * (runtime.GameMiniAppContext) is made: its orientation is the app info's "deviceOrientation", and
 * in render mode (option key_is_render_mode) it drives the app's page view app.game.GameRenderView,
 * looked up by name as the SDK does; the load succeeds (0). onAttachActivity puts the page's game
 * view into the host's root layout; destroy() takes the loader off the RuntimeManager.
 */
package com.tencent.qqmini.minigame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.mobileqq.triton.filesystem.GamePackage;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.runtime.BaseRuntimeLoader;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.page.AbstractPageView;
import appruntime.RuntimeManager;
import appruntime.RuntimeStateCenter;
import runtime.GameMiniAppContext;

public class GameRuntimeLoader extends BaseRuntimeLoader {
    public static final Creator CREATOR = new Creator();
    private static final String RENDER_PAGE_VIEW = "app.game.GameRenderView";

    protected final Activity activity;
    protected final Bundle options;
    protected final List<RuntimeStateCenter.Observer> stateObservers = new CopyOnWriteArrayList<>();
    protected RuntimeLoadListener loadListener;
    protected boolean loadSucceed;

    protected GameRuntimeLoader(Activity activity, Bundle options) {
        this.activity = activity;
        this.options = options;
    }

    public static class Creator {
        public GameRuntimeLoader create(Activity activity, Bundle options) {
            return new GameRuntimeLoader(activity, options);
        }
    }

    public void addRuntimeStateObserver(RuntimeStateCenter.Observer observer) {
        stateObservers.add(observer);
    }

    public void setRuntimeLoadListener(RuntimeLoadListener listener) {
        this.loadListener = listener;
    }

    public void setMiniAppInfo(MiniAppInfo info) {
        this.miniAppInfo = info;
    }

    public boolean isLoadSucceed() {
        return loadSucceed;
    }

    public void start() {
        MiniAppInfo info = miniAppInfo;
        ChannelProxy channel = ProxyManager.get(ChannelProxy.class);
        if (info == null || channel == null) {
            onAppInfo(false, null);
        } else if (!TextUtils.isEmpty(info.appId)) {
            channel.getAppInfoById(info.appId, info.launchParam.entryPath, "", this::onAppInfo);
        } else {
            channel.getAppInfoByLink(info.link, info.linkType, this::onAppInfo);
        }
    }

    private void onAppInfo(boolean ok, JSONObject answer) {
        RuntimeLoadListener listener = loadListener;
        Object data = answer == null ? null : answer.opt("mini_app_info_data");
        if (listener == null) {
            return;
        }
        if (!ok || !(data instanceof MiniAppInfo)) {
            listener.onResult(answer == null ? -1 : (int) answer.optLong("retCode", -1),
                    answer == null ? "no app info or channel" : answer.optString("errMsg"), this);
            return;
        }
        MiniAppInfo loaded = (MiniAppInfo) data;
        loaded.launchParam = miniAppInfo.launchParam;
        miniAppInfo = loaded;
        for (RuntimeStateCenter.Observer observer : stateObservers) {
            observer.onStateChanged(new RuntimeStateCenter.State(2058));
        }
        JSONObject appJson = answer.optJSONObject("mini_app_info_data_json");
        GamePackage.Orientation orientation = appJson != null && "landscape".equals(appJson.optString("deviceOrientation"))
                ? GamePackage.Orientation.LANDSCAPE : GamePackage.Orientation.PORTRAIT;
        GameMiniAppContext game = new GameMiniAppContext(activity, loaded);
        game.gamePackage = () -> orientation;
        if (options != null && options.getBoolean("key_is_render_mode")) {
            try {
                game.pageView = (AbstractPageView) Class.forName(RENDER_PAGE_VIEW).getConstructor(Context.class).newInstance(activity);
                game.pageView.runtime = game;
                game.pageView.onRuntimeCreate();
                game.pageView.createGamePage();
            } catch (ReflectiveOperationException e) {
                QMLog.e("GameRuntimeLoader", "no render page view", e);
            }
        }
        runtime = game;
        loadSucceed = true;
        listener.onResult(0, null, this);
    }

    public void notifyRuntimeEvent(int event) {
    }

    public void onAttachActivity(Activity activity, Bundle extras, ViewGroup rootLayout) {
        if (runtime instanceof GameMiniAppContext) {
            ((GameMiniAppContext) runtime).attach(activity, rootLayout);
        }
    }

    public void onMiniStart() {
    }

    public void onMiniResume() {
        if (runtime != null) {
            runtime.onRuntimeResume();
        }
    }

    public void onMiniPause() {
    }

    public void onMiniStop() {
    }

    @Override
    public void destroy() {
        if (runtime instanceof GameMiniAppContext && ((GameMiniAppContext) runtime).pageView != null) {
            ((GameMiniAppContext) runtime).pageView.onRuntimeDetachActivity(activity);
            ((GameMiniAppContext) runtime).pageView.onDestroy();
        }
        stateObservers.clear();
        loadListener = null;
        RuntimeManager.getInstance().loaders.remove(this);
    }
}
