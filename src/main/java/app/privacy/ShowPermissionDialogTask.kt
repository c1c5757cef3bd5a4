/*
 * Builds and shows a non-cancellable authorization dialog on the UI thread for one permission,
 * wiring its reject and allow buttons to listeners that share the same next query timestamp and
 * completion action, then loads the app icon on a network task.
 */
package app.privacy

import app.dialog.AuthDialog
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.model.PermissionData
import com.tencent.qqmini.sdk.launcher.model.UserPrivacyAgreement
import app.functions.Action

class ShowPermissionDialogTask(
    val owner: AgreementCheckCallback,
    val agreement: UserPrivacyAgreement,
    val permissionData: PermissionData
) : Runnable {

    override fun run() {
        val activity = owner.activity
        val appInfo = owner.appInfo
        // The interval is scaled by 1000 before adding; e.g. lastPopupTime 1000000 with interval
        // 60 gives 1060000.
        val nextQueryTimestamp = owner.lastPopupTime + agreement.getInterval() * 1000L
        // Both button listeners call back into the owner through this wrapper.
        val onComplete = object : Action<Unit> {
            override fun invoke(): Unit {
                owner.onComplete()
            }
        }

        val dialog = AuthDialog(activity, null, 6)
        // Disabling cancel and outside touches leaves the buttons to close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val proxy = ProxyManager.get(MiniAppProxy::class.java)
        val config = AuthDialog.Config()
        config.miniAppInfo = appInfo
        config.title = permissionData.getPop().getTitle()
        config.message = permissionData.getPop().getText()
        config.appName = proxy?.getAppName()
        config.scene = "sdk_authorize"
        config.negativeButtonText = "拒绝"
        config.negativeClickListener = RejectClickListener(appInfo, permissionData, proxy, nextQueryTimestamp, onComplete, dialog)
        config.positiveButtonText = "允许"
        config.positiveClickListener = AllowClickListener(appInfo, permissionData, proxy, nextQueryTimestamp, onComplete, dialog)

        dialog.applyConfig(config)
        dialog.show()
        ThreadManager.runNetTask(AppIconLoader(dialog))
    }
}
