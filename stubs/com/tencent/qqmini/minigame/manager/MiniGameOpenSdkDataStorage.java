/* Stand-in for the mini-game SDK's open-SDK settings store (MiniGameOpenSdkDataStorage): holds what OpenSdkLoginManager.init was given. */
package com.tencent.qqmini.minigame.manager;

import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;

public class MiniGameOpenSdkDataStorage {
    private static volatile OpenSdkConfig config;

    public static OpenSdkConfig getOpenSdkConfig() {
        return config;
    }

    public static void setOpenSdkConfig(OpenSdkConfig openSdkConfig) {
        config = openSdkConfig;
    }
}
