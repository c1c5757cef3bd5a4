/*
 * Holds the activity, app id, caller callback and proxy for the dialog step. As the query callback
 * it posts an AgreementDialogTask to the UI handler, so the task always runs on the UI thread.
 */
package app.useragreement

import android.app.Activity
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy

internal class AgreementResultCallback(
    val activity: Activity,
    val appId: String,
    val callback: (suc: Boolean) -> Unit,
    val miniAppProxy: MiniAppProxy
) : Function2<Boolean, UserAgreementData?, Unit> {
    override fun invoke(success: Boolean, data: UserAgreementData?) {
        ThreadManager.getUIHandler().post(AgreementDialogTask(this, success, data))
    }
}
