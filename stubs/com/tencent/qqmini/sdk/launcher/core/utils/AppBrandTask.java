/* Stand-in for the QQ mini-game SDK's task helper (AppBrandTask): runs a task on the main thread. */
package com.tencent.qqmini.sdk.launcher.core.utils;

import android.os.Looper;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;

public class AppBrandTask {
    public static void runTaskOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadManager.getUIHandler().post(task);
        }
    }
}
