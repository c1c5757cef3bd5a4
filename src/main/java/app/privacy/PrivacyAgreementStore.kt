/*
 * Tracks when the privacy agreement may next be queried and persists the latest permission choice.
 * In the manager process both values live in this object and in shared preferences keyed per
 * account; other processes forward saves as an IPC command and ask the manager process whether
 * querying is allowed.
 */
package app.privacy

import android.content.Context
import android.os.Bundle
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.ipc.AppBrandCmdProxy
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.model.Permission
import com.tencent.qqmini.sdk.launcher.shell.IAppBrandProxy

@Instrumented
object PrivacyAgreementStore {
    @JvmField var cachedPermission: Permission? = null
    @JvmField var nextQueryTimestamp: Long = 0

    fun save(nextQueryTimestamp: Long, permission: Permission?) {
        // A null permission makes save a no-op, even for the timestamp.
        if (permission == null) return

        if (AppLoaderFactory.g().isManagerProcess()) {
            // A zero timestamp keeps the previous value rather than clearing it.
            if (nextQueryTimestamp != 0L) {
                PrivacyAgreementStore.nextQueryTimestamp = nextQueryTimestamp
            }

            cachedPermission = permission
            val context = AppLoaderFactory.g().getContext()
            val preferences = if (context !is Context) context.getSharedPreferences("user_privacy_agreement", Context.MODE_PRIVATE)
                else XMLParseInstrumentation.getSharedPreferences(context, "user_privacy_agreement", Context.MODE_PRIVATE)
            val proxy = ProxyManager.get(MiniAppProxy::class.java)
            val account: String = if (proxy != null) proxy.getAccount() else ""
            // Keys are prefixed with the account so each account keeps its own timestamp and
            // permission.
            preferences
                .edit()
                .putLong("${account}_next_query_timestamp",
                    PrivacyAgreementStore.nextQueryTimestamp)
                .putString("${account}_permission",
                    cachedPermission?.toJsonString())
                .apply()
        } else {
            // Outside the manager process nothing is cached locally; both values are sent with no
            // reply callback.
            val bundle = Bundle()
            bundle.putLong("key_timestamp", nextQueryTimestamp)
            bundle.putParcelable("key_mini_game_user_privacy_permission_data", permission)
            AppBrandCmdProxy.g().sendCmd("cmd_mini_game_save_user_privacy_agreement", bundle, null)
        }
    }

    fun canQuery(): Boolean {
        val proxy = ProxyManager.get(MiniAppProxy::class.java)
        val account: String = if (proxy != null) proxy.getAccount() else ""
        var result = true

        if (AppLoaderFactory.g().isManagerProcess()) {
            // Zero means not loaded yet, so preferences are read; a stored 0 causes a reread on
            // every call.
            if (nextQueryTimestamp == 0L) {
                val context = AppLoaderFactory.g().getContext()
                nextQueryTimestamp = (if (context !is Context) context.getSharedPreferences("user_privacy_agreement", Context.MODE_PRIVATE)
                    else XMLParseInstrumentation.getSharedPreferences(context, "user_privacy_agreement", Context.MODE_PRIVATE))
                    .getLong("${account}_next_query_timestamp", 0)
            }

            // Querying is blocked until the clock reaches the stored timestamp, e.g. one set an
            // hour ahead blocks for that hour.
            if (System.currentTimeMillis() < nextQueryTimestamp) {
                result = false
            }
        } else {
            val appBrandProxy: IAppBrandProxy? = AppLoaderFactory.g().getAppBrandProxy()
            var bundle: Bundle? = null
            if (appBrandProxy != null) {
                bundle = appBrandProxy.requestAync("cmd_mini_game_can_query_user_privacy_agreement",
                    AppLoaderFactory.g().getCurrentProcessName(), null)
            }
            // With no proxy, no reply bundle or no key in it, querying is allowed.
            if (bundle != null) {
                result = bundle.getBoolean("key_mini_game_user_privacy_can_query", true)
            }
        }

        return result
    }
}
