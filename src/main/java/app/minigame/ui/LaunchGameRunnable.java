/*
 * Hides the game UI's loading view, then continues only when both miniAppInfo and its launchParam
 * are present. In that case it starts the user-agreement handling for this app id and launch scene
 * and hands miniAppInfo to c_2.k().f. The agreement check task is posted to the sub-thread
 * handler, while UserAgreementHelper.onGameLaunched runs at once on the calling thread.
 */
package app.minigame.ui;

import android.app.Activity;

import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo;

import app.useragreement.UserAgreementCheckTask;
import app.useragreement.UserAgreementHelper;
import runtime.GameMiniAppContext;

public class LaunchGameRunnable implements Runnable {
    public final GameUiController target;

    public LaunchGameRunnable(GameUiController target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.gameUi.hideLoadingView();
        if (this.target.miniAppInfo != null && this.target.miniAppInfo.launchParam != null) {
            Object gameRuntime = this.target.gameUi.getGameRuntime();
            // A runtime of any other type, or null, is passed on as a null context.
            GameMiniAppContext gameMiniAppContext = gameRuntime instanceof GameMiniAppContext ? (GameMiniAppContext) gameRuntime : null;

            Activity activity = this.target.activity;
            MiniAppInfo miniAppInfo = this.target.miniAppInfo;
            String appId = miniAppInfo.appId;
            int scene = miniAppInfo.launchParam.scene;
            ThreadManager.getSubThreadHandler().post(new UserAgreementCheckTask(activity, gameMiniAppContext, appId, scene));

            UserAgreementHelper.onGameLaunched(this.target.activity, gameMiniAppContext, this.target.miniAppInfo.appId, this.target.miniAppInfo.launchParam.scene);
            qm_m.qm_a.qm_b.qm_c.qm_n.c_2.k().f(this.target.miniAppInfo);
        }
    }
}
