/*
 * Stand-in for the QQ mini-game SDK's game runtime loader (GameRuntimeLoader). There is no game
 * engine behind it: start() reports a load failure to the listener, and no runtime exists.
 */
package com.tencent.qqmini.minigame;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;
import com.tencent.qqmini.sdk.runtime.BaseRuntimeLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameRuntimeLoader extends BaseRuntimeLoader {
    public static final Creator CREATOR = new Creator();

    protected final Activity activity;
    protected final Bundle options;
    protected final List<Object> stateObservers = new CopyOnWriteArrayList<>();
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

    // The observers are the runtime-state observers of the caller (RuntimeStateCenter.Observer).
    public void addRuntimeStateObserver(Object observer) {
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
        if (loadListener != null) {
            loadListener.onResult(-1, "no game engine in this host", this);
        }
    }

    public void notifyRuntimeEvent(int event) {
    }

    public void onAttachActivity(Activity activity, Bundle extras, ViewGroup rootLayout) {
    }

    public void onMiniStart() {
    }

    public void onMiniResume() {
    }

    public void onMiniPause() {
    }

    public void onMiniStop() {
    }

    @Override
    public void destroy() {
        stateObservers.clear();
        loadListener = null;
    }
}
