/*
 * Logs each game launch with its appId and launch scene at info level through QMLog.
 */
package app.useragreement

import android.app.Activity
import com.tencent.qqmini.sdk.launcher.log.QMLog
import runtime.GameMiniAppContext

/**
 * Notes the games launched while their agreement check runs.
 */
object UserAgreementHelper {
    @JvmStatic
    fun onGameLaunched(activity: Activity, gameContext: GameMiniAppContext?, appId: String, scene: Int) {
        QMLog.i(TAG, "game launched, appid:$appId, scene:$scene")
    }
}
