/*
 * Starts a game round and attaches the proxy's runtime to its activity; nothing happens if the
 * activity is null, destroyed or finishing, or if the app info is missing.
 */
package app.game

import android.os.Bundle

import com.tencent.qqmini.minigame.render.GameRenderUIProxy
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory

import mini.game.round.report.helper.GameRoundHelper

class AttachGameTask(private val proxy: GameRenderUIProxy, private val bundle: Bundle?) : Runnable {
    override fun run() {
        val activity = proxy.mActivity
        if (activity == null || activity.isDestroyed || activity.isFinishing || proxy.mMiniAppInfo == null) {
            return
        }
        GameRoundHelper.isRoundStarted.set(true)
        GameRoundHelper.startRound(proxy.mActivity, proxy.mMiniAppInfo)
        // Each runtime step is skipped silently when runtimeLoader, its runtime or its app info is
        // null.
        proxy.runtimeLoader?.onAttachActivity(activity, bundle, proxy.rootLayout)
        proxy.runtimeLoader?.runtime?.onRuntimeResume()
        proxy.runtimeLoader?.miniAppInfo?.let {
            AppLoaderFactory.g().appBrandProxy.onAppForeground(it, null)
        }
    }

}
