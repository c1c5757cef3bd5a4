/*
 * Handles the sign request's reply by posting to the UI handler, because it touches the dialog and
 * shows a toast. On success it dismisses the dialog, stores the agreed flag for the current
 * account and app, and reports true. On failure it only shows a toast. The dialog stays open and
 * the caller's callback is not called until the user chooses again.
 */
package app.useragreement

import android.app.Activity
import android.content.DialogInterface
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.widget.MiniToast
import org.json.JSONObject

/**
 * 签署协议结果Handler
 */
internal class SignAgreementResultHandler(
    val dialog: DialogInterface,
    val appId: String,
    val activity: Activity,
    val callback: (suc: Boolean) -> Unit
) : AsyncResult {

    override fun onReceiveResult(isSuccess: Boolean, result: JSONObject?) {
        ThreadManager.getUIHandler().post(object : Runnable {
            override fun run() {
                if (isSuccess) {
                    dialog.dismiss()
                    // 保存用户协议状态
                    UserAgreementManager.saveAgreementState(
                        appId,
                        ProxyManager.get(MiniAppProxy::class.java).account, true
                    )
                    callback.invoke(true)
                } else {
                    // The dialog stays open, so the user can agree again or decline.
                    QMLog.d(TAG, "signMiniGameUserAgreement fail")
                    MiniToast.makeText(activity, "请求失败，请稍候再试", 0).show()
                }
            }
        })
    }
}
