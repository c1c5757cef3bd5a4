/*
 * Handles the server's reply to a permission update. Success saves nextQueryTimestamp together
 * with the first permission of the list. Failure only logs the reply and saves nothing, so the
 * earlier stored state stays.
 */
package app.privacy

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.Permission
import org.json.JSONObject

/**
 * The answer to the permission update sent from the dialog. Once the server has the user's
 * choice, it is stored with the time before which the agreement is not queried again.
 */
class PermissionUpdateCallback(
    val extra: Any?,
    val nextQueryTimestamp: Long,
    val permissions: List<Permission>
) : AsyncResult {
    override fun onReceiveResult(isSuccess: Boolean, result: JSONObject?) {
        if (isSuccess) {
            // An empty list saves null as the permission.
            PrivacyAgreementStore.save(nextQueryTimestamp, permissions.firstOrNull())
        } else {
            QMLog.w("UserPrivacyAgreementManager", "update failed: $result")
        }
    }
}
