/* Stand-in for the QQ mini-game SDK's UI-proxy base (MiniAppHolder): the activity, app, runtime and game round of a running app. */
package appruntime;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import java.util.UUID;

public class MiniAppHolder {
    public Activity mActivity;
    public MiniAppInfo mMiniAppInfo;
    public BaseRuntime mRuntime;
    public String mGameRoundId;

    public String generateRoundId() {
        return UUID.randomUUID().toString();
    }
}
