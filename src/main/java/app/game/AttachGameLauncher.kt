package app.game

import android.os.Bundle

import app.functions.Action
import app.useragreement.UserAgreementManager

import com.tencent.qqmini.minigame.render.GameRenderUIProxy

import errors.ErrorCode

class AttachGameLauncher(private val proxy: GameRenderUIProxy, private val bundle: Bundle?) : Action<Unit> {
    override fun invoke() {
        // A missing app info is reported with the privacy-check error code, and nothing is attached.
        val appInfo = proxy.mMiniAppInfo ?: run {
            val code = ErrorCode.CODE_RUNTIME_CHECK_PRIVACY_APP_INFO_NULL.info
            proxy.notifyLaunchError(code.code, code.message)
            return
        }
        // When an agreement check is needed, attachGame runs from its callback, and only if the
        // user agreed. Otherwise it runs at once.
        if (proxy.needCheckUserAgreement()) {
            UserAgreementManager.checkUserAgreement(
                proxy.mActivity,
                appInfo.appId
            ) { agreed -> if (agreed) proxy.attachGame(bundle) }
        } else {
            proxy.attachGame(bundle)
        }
    }

}
