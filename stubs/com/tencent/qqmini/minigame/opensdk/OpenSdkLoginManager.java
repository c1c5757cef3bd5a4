/*
 * Stand-in for the mini-game SDK's open-SDK sign-in manager (OpenSdkLoginManager): keeps the
 * settings and the pending WeChat state, and answers a sign-in's receiver (0 success, -1 failure).
 * No saved sign-in is kept, so getUserInfoFromSp gives null.
 */
package com.tencent.qqmini.minigame.opensdk;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.tencent.qqmini.minigame.manager.MiniGameOpenSdkDataStorage;
import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;

import logindata.SavedLoginInfo;

public class OpenSdkLoginManager {
    private static volatile String wxLoginState;

    public static void init(OpenSdkConfig config) {
        MiniGameOpenSdkDataStorage.setOpenSdkConfig(config);
    }

    public static String getWxLoginState() {
        return wxLoginState;
    }

    public static void updateWxLoginState(String state) {
        wxLoginState = state;
    }

    public static SavedLoginInfo getUserInfoFromSp(Context context) {
        return null;
    }

    public static void callReceiver(ResultReceiver receiver, boolean success, Bundle data) {
        if (receiver != null) {
            receiver.send(success ? 0 : -1, data);
        }
    }
}
