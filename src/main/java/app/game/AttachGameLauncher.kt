package app.game

import android.os.Bundle

import app.useragreement.UserAgreementManager

import com.tencent.qqmini.minigame.render.GameRenderUIProxy

import app.errors.ErrorCode

class AttachGameLauncher(private val proxy: GameRenderUIProxy, private val bundle: Bundle) : () -> Unit {
    override fun invoke() {
        val appInfo = proxy.mMiniAppInfo
        // A missing app info is reported with the privacy-check error code.
        appInfo ?: run {
            val code = ErrorCode.CODE_RUNTIME_CHECK_PRIVACY_APP_INFO_NULL.info
            proxy.qm_a(code.code, code.message)
        }
        // When an agreement check is needed, attachGame runs from its callback. Otherwise it runs
        // at once.
        if (proxy.needCheckUserAgreement()) {
            UserAgreementManager.checkUserAgreement(
                proxy.mActivity,
                appInfo!!.appId
            ) { proxy.attachGame(bundle) }
        } else {
            proxy.attachGame(bundle)
        }
    }

}
