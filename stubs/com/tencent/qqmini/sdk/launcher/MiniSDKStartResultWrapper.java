/* Stand-in for the QQ mini-game SDK's start-result wrapper (MiniSDKStartResultWrapper): passes results on to the caller's receiver. */
package com.tencent.qqmini.sdk.launcher;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

public class MiniSDKStartResultWrapper extends ResultReceiver {
    private final ResultReceiver receiver;

    public MiniSDKStartResultWrapper(ResultReceiver receiver, Context context) {
        super(null);
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.send(resultCode, resultData);
        }
    }
}
