/* Stand-in for the QQ mini-game SDK's extra launch parameters (ExtParams): scene and result receiver. */
package com.tencent.qqmini.sdk.launcher.model;

import android.os.ResultReceiver;

public class ExtParams {
    public int scene;
    public ResultReceiver resultReceiver;
}
