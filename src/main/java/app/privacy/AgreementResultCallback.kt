/*
 * Parses the JSON response of a privacy agreement query into a UserPrivacyAgreement and hands it
 * to the optional callback. The agreement is built only when the call succeeded, the result is
 * non-null and it has a permission_data array; the callback's boolean just reports whether that
 * agreement exists.
 */
package app.privacy

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.Permission
import com.tencent.qqmini.sdk.launcher.model.PermissionData
import com.tencent.qqmini.sdk.launcher.model.SettingPop
import com.tencent.qqmini.sdk.launcher.model.UserPrivacyAgreement
import org.json.JSONObject

class AgreementResultCallback(
    val callback: ((Boolean, UserPrivacyAgreement?) -> Unit)?
) : AsyncResult {
    override fun onReceiveResult(success: Boolean, result: JSONObject?) {
        var agreement: UserPrivacyAgreement? = null

        if (success && result != null) {
            QMLog.d("UserPrivacyAgreementManager", "result:${result}")

            // optLong yields 0 when cooldown_interval is absent.
            val cooldownInterval = result.optLong("cooldown_interval")
            val permissionDataList = ArrayList<PermissionData>()
            val jsonArray = result.optJSONArray("permission_data")

            if (jsonArray != null) {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    // Entries lacking an object, a permission object or a setting_pop object are
                    // skipped, so the list may end up empty while the agreement still counts as
                    // success.
                    val entry = jsonArray.optJSONObject(i) ?: continue
                    val permissionObj = entry.optJSONObject("permission") ?: continue
                    val permission: Permission = Permission (
                        permissionObj.optInt("permission_type"),
                        permissionObj.optBoolean("permission_is_granted"),
                        permissionObj.optLong("permission_update_time"),
                        permissionObj.optString("permission_purpose")
                    )
                    val popObj = entry.optJSONObject("setting_pop") ?: continue
                    val pop = SettingPop(
                        popObj.optString("setting_pop_title"),
                        popObj.optString("setting_pop_text")
                    )
                    permissionDataList.add(PermissionData(permission, pop))
                }
                agreement = UserPrivacyAgreement(permissionDataList, cooldownInterval)
            }
        }

        // With a null callback the parsed result is discarded.
        callback?.invoke(agreement != null, agreement)
    }
}
