/* Stand-in for the QQ mini-game SDK's default runtime-state observer (BaseRuntimeStateObserver): other states are only logged. */
package runtimeobserver;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

import appruntime.MiniAppHolder;
import appruntime.RuntimeStateCenter;

public class BaseRuntimeStateObserver implements RuntimeStateCenter.Observer {
    protected final MiniAppHolder holder;

    public BaseRuntimeStateObserver(MiniAppHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStateChanged(RuntimeStateCenter.State state) {
        QMLog.i("RuntimeState", "state " + (state == null ? null : state.code));
    }
}
