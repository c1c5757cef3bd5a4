/*
 * Stand-in for the mini-game SDK's open-SDK login manager: keeps the config it is set up with.
 * The sign-in issue completes it.
 */
package com.tencent.qqmini.minigame.opensdk;

import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;

public class OpenSdkLoginManager {
    private static volatile OpenSdkConfig config;

    public static void init(OpenSdkConfig openSdkConfig) {
        config = openSdkConfig;
    }
}
