/*
 * Stand-in for the QQ mini-game SDK's fragment launcher (MiniFragmentLauncher); the SDK's fragment
 * host activities are not rebuilt: it keeps the last page asked for (getLastIntent/getLastType).
 */
package com.tencent.qqmini.sdk.launcher.ui;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

public class MiniFragmentLauncher {
    private static volatile Intent lastIntent;
    private static volatile FragmentType lastType;

    public enum FragmentType {
        FRAGMENT_BROWSER
    }

    public static void start(Context context, Intent intent, FragmentType type) {
        QMLog.w("MiniFragmentLauncher", "no host activity for " + type);
        lastIntent = intent;
        lastType = type;
    }

    public static Intent getLastIntent() {
        return lastIntent;
    }

    public static FragmentType getLastType() {
        return lastType;
    }
}
