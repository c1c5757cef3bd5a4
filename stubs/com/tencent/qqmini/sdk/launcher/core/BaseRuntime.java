/* Stand-in for the QQ mini-game SDK's game runtime (BaseRuntime); the engine side implements it. */
package com.tencent.qqmini.sdk.launcher.core;

import android.content.Context;

import com.tencent.qqmini.sdk.launcher.model.ShareState;

public abstract class BaseRuntime implements IMiniAppContext {
    public abstract Context getContext();

    public abstract <T> T getManager(Class<T> type);

    public abstract IPage getPage();

    public abstract ShareState getRecordShareState();

    public abstract void onRuntimeResume();
}
