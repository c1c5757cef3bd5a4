/*
 * Handles the positive button of the permission dialog: it records the permission as granted at
 * the current time, sends that one-entry list to the channel proxy's update call with a
 * PermissionUpdateCallback carrying nextQueryTimestamp, then runs onComplete and dismisses the
 * dialog.
 */
package app.privacy

import android.view.View
import app.dialog.AuthDialog
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo
import com.tencent.qqmini.sdk.launcher.model.Permission
import com.tencent.qqmini.sdk.launcher.model.PermissionData
import app.functions.Action

@Instrumented
class AllowClickListener(
    info: MiniAppInfo,
    val permissionData: PermissionData,
    proxy: MiniAppProxy?,
    val nextQueryTimestamp: Long,
    val onComplete: Action<Unit>,
    val dialog: AuthDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        MethodInfo.onClickEventEnter(view, AllowClickListener::class.java)
        // Type and purpose are copied from the shown permission; only the granted flag and
        // timestamp are new.
        val permission = Permission(
            permissionData.getPermission().getType(),
            true,
            System.currentTimeMillis(),
            permissionData.getPermission().getPurpose()
        )
        val permissions = listOf(permission)

        ProxyManager.get(ChannelProxy::class.java)?.updateUserPrivacyAgreement(
            permissions,
            PermissionUpdateCallback(null, nextQueryTimestamp, permissions))
        // Completion and dismissal run right after the update call returns, not from its callback.
        onComplete.invoke()
        dialog.dismiss()
        MethodInfo.onClickEventEnd()
    }
}
