package com.tencent.qqminisdk.demo;

import account.ZteAccountInfo;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;

/**
 * Runs on the UI thread once the account sync after a login is complete: the now signed-in user's
 * launch goes on.
 */
public class SyncCompleteRunnable implements Runnable {
    public final MiniGameActivity.UserInfoCallback callback;
    public final SystemAccountInfo systemAccountInfo;
    public final ZteAccountInfo zteAccountInfo;
    public final MiniGameActivity activity;

    public SyncCompleteRunnable(MiniGameActivity.UserInfoCallback callback, SystemAccountInfo systemAccountInfo,
            ZteAccountInfo zteAccountInfo, MiniGameActivity activity) {
        this.callback = callback;
        this.systemAccountInfo = systemAccountInfo;
        this.zteAccountInfo = zteAccountInfo;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.continueWithIntent();
        }
    }
}
