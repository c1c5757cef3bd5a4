/*
 * Turns QQ's sign-in callbacks into the login dialog's outcome. A JSON answer with a non-empty
 * access_token becomes an OpenSdkLoginInfo handed to finishLogin. Any other answer goes through
 * onError, which shows a toast and then falls into onCancel, so errors and cancels reset the
 * dialog the same way.
 */
package app.wxlogin

import android.app.Activity
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import opensdk.OpenSdkHelper
import org.json.JSONObject

/**
 * QQ's sign-in answer for the login dialog: its token (openid, access_token, pay_token,
 * expires_in in seconds) ends the dialog with a QQ login (1); a cancel or error brings back its
 * choice of channels.
 */
class QQLoginListener(val dialog: LoginDialog, val activity: Activity, val qqAppId: String?) : IUiListener {
    override fun onComplete(response: Any?) {
        val json = response as? JSONObject
        // Either a non-JSON answer or an empty access_token is treated as error -4, with the raw
        // response attached as its detail.
        if (json == null || json.optString("access_token").isEmpty()) {
            onError(UiError(-4, "QQ登录结果异常", response?.toString()))
            return
        }
        // Turns the relative lifetime into an absolute epoch-millisecond expiry: expires_in 7200
        // gives now plus 7,200,000 ms, and a missing field counts as 0, which gives now.
        val expireMs = System.currentTimeMillis() + json.optLong("expires_in") * 1000
        dialog.finishLogin(OpenSdkLoginInfo(qqAppId, 2, json.optString("openid"), json.optString("access_token"), json.optString("pay_token"), expireMs), 1, null)
    }

    override fun onError(error: UiError?) {
        OpenSdkHelper.showToast(activity, "QQ登录失败[" + error?.errorMessage + "]")
        // Reuses the cancel path, so the loading state is hidden and the in-progress flag is
        // cleared after the toast.
        onCancel()
    }

    override fun onCancel() {
        dialog.setLoadingVisible(false)
        LoginDialog.setLoginInProgress(dialog, false)
    }

    override fun onWarning(code: Int) {
    }
}
