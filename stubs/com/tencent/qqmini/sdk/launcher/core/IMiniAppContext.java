/* Stand-in for the QQ mini-game SDK's running-app context (IMiniAppContext), implemented by the runtime side. */
package com.tencent.qqmini.sdk.launcher.core;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.core.action.Action;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public interface IMiniAppContext {
    Activity getAttachedActivity();

    MiniAppInfo getMiniAppInfo();

    <T> T performAction(Action<T> action);
}
