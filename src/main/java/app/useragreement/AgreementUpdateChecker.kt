/*
 * Query callback used after the game has already started with a stored agreed flag. If the
 * agreement is now compulsory and unsigned, it resets the flag to false so the next launch shows
 * the dialog.
 */
package app.useragreement

import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy

/**
 * 检测静默更新是否触发协议签署
 */
internal class AgreementUpdateChecker(private val appId: String) : Function2<Boolean, UserAgreementData?, Unit> {

    override fun invoke(success: Boolean, data: UserAgreementData?) {
        if (data != null && success && data.isSigned == false && data.isCompulsory == true) {
            // 如果没有签署，需要清除上次检测的缓存
            UserAgreementManager.saveAgreementState(appId, ProxyManager.get(MiniAppProxy::class.java).account, false)
        }
    }

}
