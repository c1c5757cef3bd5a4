/* Stand-in for the QQ mini-game SDK's launch-error reporter (MiniSDKLauncherError): sends the error to the receiver. */
package com.tencent.qqmini.sdk.launcher;

import android.os.Bundle;
import android.os.ResultReceiver;

public final class MiniSDKLauncherError {
    public static final MiniSDKLauncherError INSTANCE = new MiniSDKLauncherError();

    private MiniSDKLauncherError() {
    }

    // The message travels under the key that the launch callers read back.
    public static void notifyErrorResult(ResultReceiver receiver, int code, String message, Bundle extra) {
        if (receiver == null) {
            return;
        }
        Bundle bundle = extra != null ? extra : new Bundle();
        bundle.putString("key_launcher_error_message", message);
        receiver.send(code, bundle);
    }
}
