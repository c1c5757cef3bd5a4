/*
 * Receives the fetched privacy agreement and decides whether to prompt: it takes the last
 * permission entry of type 1, and only when that permission is not granted and its popup is valid
 * does it post a dialog task to the UI thread; every other outcome, including a failed or empty
 * fetch, calls onComplete directly.
 */
package app.privacy

import android.app.Activity
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo
import com.tencent.qqmini.sdk.launcher.model.UserPrivacyAgreement
import app.functions.Action

class AgreementCheckCallback(
    val onComplete: Action<Unit>,
    val activity: Activity,
    val appInfo: MiniAppInfo,
    val lastPopupTime: Long
) : (Boolean, UserPrivacyAgreement?) -> Unit {

    override fun invoke(success: Boolean, result: UserPrivacyAgreement?) {
        if (success && result != null) {
            val permissionData = result.getPermissionData().findLast {
                it.getPermission().getType() == 1
            }

            if (permissionData != null && !permissionData.getPermission().isGranted() && permissionData.getPop().valid()) {
                ThreadManager.getUIHandler().post(ShowPermissionDialogTask(this, result, permissionData))
            } else {
                onComplete()
            }
        } else {
            onComplete()
        }
    }
}
