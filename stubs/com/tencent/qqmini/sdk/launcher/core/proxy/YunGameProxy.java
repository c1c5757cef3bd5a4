/*
 * Stand-in for the QQ mini-game SDK's cloud-game proxy (YunGameProxy), which the host implements.
 * The SDK hands on through it the game's request for a cloud game (startGame) and asks it where the
 * streaming plugin is (getDynamicPath, answered with {"path": ...}).
 */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.view.ViewGroup;

import com.tencent.mobileqq.triton.engine.GameLaunchCallback;
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;

import org.json.JSONObject;

public interface YunGameProxy {
    void init();

    void getDynamicPath(AsyncResult result);

    // options: the game's {gameId, gameName, gameData, coverConfig}; result: whether the game started.
    void startGame(BaseRuntime runtime, ViewGroup container, JSONObject options,
                   GameLaunchCallback launchCallback, AsyncResult result);
}
