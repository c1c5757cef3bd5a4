/* Stand-in for the QQ mini-game SDK's runtime loader base (BaseRuntimeLoader) and its load listener. */
package com.tencent.qqmini.sdk.runtime;

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

public abstract class BaseRuntimeLoader {
    protected BaseRuntime runtime;
    protected MiniAppInfo miniAppInfo;

    public BaseRuntime getRuntime() {
        return runtime;
    }

    public MiniAppInfo getMiniAppInfo() {
        return miniAppInfo;
    }

    public void destroy() {
    }

    public interface RuntimeLoadListener {
        void onResult(int retCode, String msg, BaseRuntimeLoader loader);
    }
}
