/*
 * Decides on the UI thread whether the game may start at once or the user must first sign an
 * agreement, based on the query result. When the query failed or gave no data, it enters the game
 * straight away. When no compulsory, unsigned agreement with text is pending, it stores the agreed
 * flag and then enters. Otherwise it builds a non-cancelable dialog whose text has clickable spans
 * for the links, and sends both buttons to one local callback. Agreeing passes the dialog to the
 * sign request and SignAgreementResultHandler. Declining, a destroyed activity or a missing dialog
 * all report false.
 */
package app.useragreement

import android.content.DialogInterface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import app.resource.StringIds
import app.resource.ViewIds
import app.startup.LinkClickableSpan
import app.startup.LinkMovementHolder
import app.startup.LinkSpan
import popup.DialogUtils
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.utils.ViewUtils

/**
 * 显示签署协议弹框的任务
 */
internal class AgreementDialogTask(
    private val callbackHolder: AgreementResultCallback,
    private val querySucceeded: Boolean,
    private val linkData: UserAgreementData?
) : Runnable {

    /**
     * Runs on the UI thread.
     */
    override fun run() {
        val linkData = this.linkData
        if (querySucceeded && linkData != null) {
            // Shows only when the agreement is compulsory and not yet signed; for example,
            // compulsory true with signed true gives false, so the flag is saved and the game
            // starts.
            val isShow = linkData.isCompulsory == true && linkData.isSigned == false
            QMLog.d(
                TAG, ("requestUserAgreement callback" +
                        ", isSucc:" + querySucceeded
                        + ",isShow:" + isShow)
            )
            // Empty text skips the dialog even for a compulsory, unsigned agreement, and falls
            // into the branch that saves the agreed flag.
            if (isShow && !TextUtils.isEmpty(linkData.text)) {
                val activity = callbackHolder.activity
                // 协议签署回调
                val agreeCallback = fun Boolean.(dialog: DialogInterface?) {
                    // The Boolean receiver `this` is the user's choice, so calls read
                    // agreeCallback(true, dialog).
                    QMLog.d(TAG, "agree:$this, dialogInterface:${dialog != null}")
                    // Agreeing needs a dialog because the sign handler dismisses it; a true choice
                    // with a null dialog is treated as declining.
                    if (this && dialog != null) {
                        // 同意用户协议
                        val appId = callbackHolder.appId
                        val activity = callbackHolder.activity
                        // Once signed, SignAgreementResultHandler dismisses the dialog, saves
                        // the flag and invokes the callback.
                        ProxyManager.get(ChannelProxy::class.java).signMiniGameUserAgreement(
                            appId, this@AgreementDialogTask.linkData?.version,
                            SignAgreementResultHandler(dialog, appId, activity, callbackHolder.callback)
                        )
                    } else {
                        // 取消用户协议
                        callbackHolder.callback.invoke(false)
                    }
                }

                // 屏幕已经销毁的情况
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                            && activity.isDestroyed) || ViewUtils.isActivityInvalid(activity)
                ) {
                    // Returns before any dialog is built, so the caller's callback gets false.
                    return agreeCallback(false, null)
                }
                val content = linkData.text
                val links = linkData.linkInfos
                val linkSpanArrayList = mutableListOf<LinkSpan>()
                for (link in links) {
                    linkSpanArrayList.add(LinkSpan(link.linkText, link.url))
                }
                val spannableString = SpannableString(content)
                for (linkSpan in linkSpanArrayList) {
                    // Every occurrence of each link text gets its own span, and the search resumes
                    // one character later; for content "ab ab" and link "ab", the spans cover 0–2
                    // and 3–5. An empty link text gives zero-length spans until index reaches the
                    // content length.
                    var index = content.indexOf(linkSpan.text, 0)
                    while (index >= 0 && index < content.length) {
                        val endIndex = index + linkSpan.text.length
                        spannableString.setSpan(
                            LinkClickableSpan(activity, linkSpan, true, null), index, endIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        index = content.indexOf(linkSpan.text, index + 1)
                    }
                }

                // The dialog is created from plain text, so the spans take effect only once the
                // text view is given the SpannableString below; one listener reports true with the
                // dialog and the other reports false.
                val dialog = DialogUtils.createDialog(
                    activity,
                    230,
                    linkData.title,
                    spannableString.toString(),
                    StringIds.mini_sdk_disagree,
                    StringIds.mini_sdk_agree,
                    { dialogInterface, _ -> agreeCallback(true, dialogInterface) },
                    { dialogInterface, _ -> agreeCallback(false, dialogInterface) }
                )

                if (dialog != null) {
                    val textView = dialog.findViewById<TextView>(ViewIds.dialogText)
                    // A movement method is set because clickable spans only get clicks when the
                    // TextView has one.
                    textView?.text = spannableString
                    textView?.isClickable = true
                    textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    textView?.movementMethod = LinkMovementHolder.instance
                    // Not cancelable, so the dialog closes only through a button choice or the
                    // sign handler's dismiss.
                    dialog.setCancelable(false)
                    dialog.show()
                } else {
                    // No dialog could be made for the activity, which counts as declining.
                    agreeCallback(false, null)
                }
            } else {
                QMLog.d(TAG, "ua dialog no show,enter game")
                val appId = callbackHolder.appId
                val miniAppProxy = callbackHolder.miniAppProxy
                val account: String = miniAppProxy.account
                // Storing true makes later checkUserAgreement calls skip the dialog path and only
                // check for updates.
                UserAgreementManager.saveAgreementState(appId, account, true)
                callbackHolder.callback.invoke(true)
            }
        } else {
            // No flag is stored here, so the next launch queries again.
            callbackHolder.callback.invoke(true)
            QMLog.d(TAG, "request faile,enter game")
        }
    }
}
