/*
 * Entry point of the agreement check. It is gated by a remote toggle and keeps one boolean per
 * account and app in private shared preferences. With the toggle off, the game starts at once.
 * Without a stored true flag, it queries the agreement and AgreementDialogTask decides whether
 * signing is needed first. With the flag, it starts at once and queries again through
 * AgreementUpdateChecker, which can clear the flag. The dialog task, the sign handler and the
 * update checker write the flag through saveAgreementState.
 */
package app.useragreement

import android.app.Activity
import android.content.Context
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.core.proxy.WnsConfigProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog

/**
 * Log tag shared by all files in this package.
 */
internal const val TAG = "UserAgreementManager"

/**
 * 用户协议管理器
 */
internal object UserAgreementManager {

    private const val SP_NAME = "minigame_user_agreement"

    /**
     * Keys take the form prefix, account, underscore, app id; for example, account "u1" and app
     * "a2" give "ua_u1_a2".
     */
    private const val KEY_UA_SHOW_STATE_PRE_STR = "ua_"

    /**
     * 检查用户协议
     *
     * @param appId 小程序id
     * @param activity 上下文
     * @param callback 同意协议回调
     */
    internal fun checkUserAgreement(
        activity: Activity,
        appId: String,
        callback: (suc: Boolean) -> Unit
    ) {
        // A null config proxy counts the same as a disabled toggle.
        val uaSwitch: Boolean = ProxyManager.get(WnsConfigProxy::class.java)
            ?.getToggleEnableStatus("minigame_user_agreement", false) ?: false
        QMLog.i(TAG, "UserAgreementSwitch val = $uaSwitch")
        if (!uaSwitch) {
            return callback.invoke(true)
        }

        val miniAppProxy = ProxyManager.get(MiniAppProxy::class.java)
        val account: String = miniAppProxy.account
        // Only a stored true skips the dialog path; a missing key and a stored false both lead to
        // the query.
        if (!AppLoaderFactory.g().context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(
                "$KEY_UA_SHOW_STATE_PRE_STR${account}_$appId",
                false
            )
        ) {
            ProxyManager.get(ChannelProxy::class.java)
                .queryMiniGameUserAgreement(
                    appId,
                    AgreementQueryResultHandler(
                        AgreementResultCallback(
                            activity,
                            appId,
                            callback,
                            miniAppProxy
                        )
                    )
                )
        } else {
            // The game starts before the update query is sent, so a newly required agreement only
            // takes effect on a later launch.
            callback.invoke(true)
            // 查询一下协议更新
            QMLog.d(TAG, "checkUserAgreementUpdate,appid:$appId")
            ProxyManager.get(ChannelProxy::class.java).queryMiniGameUserAgreement(
                appId,
                AgreementQueryResultHandler(
                    AgreementUpdateChecker(appId)
                )
            )
        }
    }

    /**
     * Uses the same key format as the read in checkUserAgreement, so the two must change together;
     * apply() writes in the background.
     */
    internal fun saveAgreementState(appId: String, account: String, agree: Boolean) {
        AppLoaderFactory.g().context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean("$KEY_UA_SHOW_STATE_PRE_STR${account}_$appId", agree).apply()
    }

}
