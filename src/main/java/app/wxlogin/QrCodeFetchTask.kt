/*
 * Fetches the signed parameters needed to start a WeChat QR-code login and hands them to the
 * dialog that shows the code. The dialog queues this Runnable with ThreadManager.runNetTask. It
 * reads the open SDK config and then either sends a QrCodeRequest or reports that login was never
 * initialised. Every failure path ends in WxQRCodeLoginDialog.deliverResult with code 4, which
 * notifies the listener and closes the dialog. The success path posts the auth call to the UI
 * handler with the dialog as its OAuthListener.
 */
package app.wxlogin

import com.tencent.qqmini.minigame.manager.MiniGameOpenSdkDataStorage
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog

import opensdk.OpenSdkHelper
import c5.QrCodeRequest

import org.json.JSONObject

class QrCodeFetchTask(val dialog: WxQRCodeLoginDialog) : Runnable {
    override fun run() {
        val config = MiniGameOpenSdkDataStorage.getOpenSdkConfig()
        // Only a non-null config with either OAuth flag set goes on to the request; a null config
        // falls through to the not-initialised report below.
        if (config != null && (config.isUseOauth || config.isWxOauth)) {
            val cb: AsyncResult = object : AsyncResult {
                override fun onReceiveResult(isSuccess: Boolean, json: JSONObject?) {
                    QMLog.d(
                        "WxQRCodeLoginDialog",
                        "getQrCode isSuccess:" + isSuccess + ", result:" + json
                    )
                    // A failed request shows a toast asking the user to install WeChat before it
                    // delivers code 4.
                    if (!isSuccess) {
                        OpenSdkHelper.showToast(dialog.context, "请先安装微信后再尝试登录。")
                        WxQRCodeLoginDialog.deliverResult(dialog, null, 4, "二维码code请求失败")
                        return
                    }
                    // Assumes json is non-null whenever isSuccess is true. optString with a null
                    // fallback yields null for a missing key, so the check below catches both
                    // absent and empty values.
                    val nonceStr = json!!.optString("nonce_str", null)
                    val timestamp = json.optString("timestamp", null)
                    val signature = json.optString("signature", null)
                    QMLog.d(
                        "WxQRCodeLoginDialog",
                        "getQrCode nonceStr:" + nonceStr + ", timestamp:" + timestamp + ", signature:" + signature
                    )
                    // All three values are required; for example, a response without signature
                    // delivers code 4 and never starts auth.
                    if ((nonceStr.isNullOrEmpty()) || timestamp.isNullOrEmpty() || signature.isNullOrEmpty()) {
                        WxQRCodeLoginDialog.deliverResult(dialog, null, 4, "二维码code结果异常")
                        return
                    }
                    // The auth call runs on the UI handler's thread instead of the callback's
                    // thread. Passing the dialog as the listener sends the QR image, scan and
                    // finish events back to it.
                    ThreadManager.getUIHandler().post(object : Runnable {
                        override fun run() {
                            com.tencent.mm.opensdk.diffdev.a.a_2().auth(config.wxOpenAppId, "snsapi_userinfo", nonceStr, timestamp.toString(), signature, dialog)
                        }
                    })
                }
            }
            val request = QrCodeRequest()
            OpenSdkHelper.sendRequest(request, cb)
            return
        }
        val proxy = ProxyManager.get(MiniAppProxy::class.java)
        // Only debug builds show the toast; the error log and the code-4 result happen either way.
        if (proxy.isDebugVersion) {
            OpenSdkHelper.showToast(dialog.activity, "互联登录未初始化，请调用init初始化")
        }
        QMLog.e("WxQRCodeLoginDialog", "互联登录未初始化，请调用init初始化")
        WxQRCodeLoginDialog.deliverResult(dialog, null, 4, "互联登录未初始化，请调用init初始化")
    }
}
