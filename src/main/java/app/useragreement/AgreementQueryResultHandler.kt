/*
 * Turns the JSON reply of the agreement query into UserAgreementData and passes it, with a success
 * flag, to the optional callback. A failed request or a null body gives the callback false and
 * null. Missing fields fall back to the optString and optBoolean defaults, an empty string and
 * false, so they do not throw.
 */
package app.useragreement

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.log.QMLog
import org.json.JSONObject

/**
 * 查询用户协议结果Handler
 */
internal class AgreementQueryResultHandler(val callback: ((Boolean, UserAgreementData?) -> Unit)?) : AsyncResult {
    override fun onReceiveResult(isSuccess: Boolean, result: JSONObject?) {
        if (isSuccess && result != null) {
            // A missing is_compulsory reads as false, which later means no dialog is shown.
            val isCompulsory = result.optBoolean("is_compulsory")
            val appId = result.optString("appid")
            val version = result.optString("version")
            val isSigned = result.optBoolean("isSigned")
            val title = result.optString("title")
            val text = result.optString("text")
            val linkList = result.optJSONArray("links")
            val links = mutableListOf<UserAgreementLink>()
            // A reply without a links array gives an empty list, and the text then gets no spans.
            if (linkList != null) {
                for (i in 0 until linkList.length()) {
                    val jsonObject = linkList.optJSONObject(i)
                    val linkText = jsonObject.optString("linkText")
                    val url = jsonObject.optString("url")
                    links.add(UserAgreementLink(linkText, url))
                }
            }
            callback?.invoke(
                true,
                UserAgreementData(
                    isCompulsory,
                    appId,
                    version,
                    isSigned,
                    title,
                    text,
                    links
                )
            )
        } else {
            callback?.invoke(false, null)
            QMLog.w(TAG, "requestUserAgreement fail isSuccess:$isSuccess")
        }
    }
}
