/* Stand-in for the QQ mini-game SDK's asynchronous answer callback (AsyncResult). */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import org.json.JSONObject;

public interface AsyncResult {
    void onReceiveResult(boolean isSuccess, JSONObject result);
}
