/*
 * A Runnable that asks UserAgreementManager for an agreement check only when the WnsConfigProxy
 * exists and says this appId needs one. A decline finishes the activity that launched the game; an
 * acceptance leaves it running.
 */
package app.useragreement

import android.app.Activity
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.WnsConfigProxy
import runtime.GameMiniAppContext

/**
 * The user-agreement gate of a launched game: when the remote config asks for it, the agreement
 * is checked, and a user who declines leaves the game.
 */
class UserAgreementCheckTask(
    private val activity: Activity,
    private val gameContext: GameMiniAppContext?,
    private val appId: String,
    private val scene: Int
) : Runnable {
    override fun run() {
        // A missing proxy, or a null or false answer, ends the task at once, because only an exact
        // true gets past this test.
        if (ProxyManager.get(WnsConfigProxy::class.java)?.needCheckUserAgreement(appId) != true) {
            return
        }
        UserAgreementManager.checkUserAgreement(activity, appId) { agreed ->
            if (!agreed) {
                activity.finish()
            }
        }
    }
}
