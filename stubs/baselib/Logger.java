/*
 * Stand-in for the mini-game SDK's base-library manager (under the name the app imports). The
 * SDK's JS base library is part of the game runtime, which is not rebuilt: there is none to
 * fetch, so it counts as ready and an update answers "no update".
 */
package baselib;

import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import errors.BaseLibRetCode;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public interface BaseLibUpdateCallback {
        void onResult(int retCode, String errMsg);
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public boolean isBaseLibReady(MiniAppInfo info) {
        return true;
    }

    public void updateBaseLib(String url, boolean force, BaseLibUpdateCallback callback) {
        callback.onResult(BaseLibRetCode.RET_CODE_NO_UPDATE.info.code, BaseLibRetCode.RET_CODE_NO_UPDATE.info.message);
    }
}
