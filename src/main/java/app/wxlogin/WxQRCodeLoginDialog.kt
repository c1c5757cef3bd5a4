/*
 * Shows a dialog that lets the user log in by scanning a WeChat QR code, and reports the outcome
 * to a weakly held LoginResultListener. Creating the view starts a QrCodeFetchTask. The OAuth
 * callbacks then show the QR bitmap, update the tip once the code is scanned, and on finish
 * exchange the auth code for an OpenSdkLoginInfo through MiniGameOpenSdkProxy.wxAuth. The finished
 * flag is shared state: result paths set it before dismissing, so the dismiss overrides report a
 * cancel with code 3 only when the dialog closes without a result. Destroying the view stops the
 * pending auth and detaches the listener.
 */
package app.wxlogin

import android.app.DialogFragment
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener
import com.tencent.qqmini.minigame.opensdk.proxy.MiniGameOpenSdkProxy
import com.tencent.qqmini.minigame.opensdk.wx.WXEntryActivityHelper
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo

import opensdk.OpenSdkHelper
import f5.UiHandlerHolder
import o3.StyleIds
import o3.ViewIds
import p3.DrawableIds
import p3.Layout

import java.lang.ref.WeakReference

import org.json.JSONObject

@Instrumented
class WxQRCodeLoginDialog : DialogFragment(), OAuthListener {
    /**
     * Receives the outcome: an OpenSdkLoginInfo with code 1 on success, or null with code 3 on
     * cancel or code 4 on failure, together with a message.
     */
    interface LoginResultListener {
        fun onLoginResult(info: OpenSdkLoginInfo?, resultCode: Int, resultMessage: String?)
    }

    companion object {
        /**
         * Notifies the listener, then marks the dialog finished so the dismiss overrides add no
         * cancel report, then dismisses. If the listener was never set or has been collected, the
         * result is dropped but the dialog still closes.
         */
        @JvmStatic
        fun deliverResult(dialog: WxQRCodeLoginDialog, info: OpenSdkLoginInfo?, resultCode: Int, message: String?) {
            dialog.listener?.get()?.onLoginResult(info, resultCode, message)
            dialog.finished = true
            dialog.dismissSafely()
        }
    }
    /**
     * Set to true once a result has been delivered; dismiss and dismissAllowingStateLoss read it
     * to suppress the cancel callback.
     */
    var finished = false

    var titleView: TextView? = null
    var leftIconView: ImageView? = null
    var qrcodeView: ImageView? = null
    var tipView: TextView? = null
    var loadingBar: ProgressBar? = null
    /**
     * Held weakly, so the dialog does not keep the listener alive; a cleared reference silently
     * drops results.
     */
    var listener: WeakReference<LoginResultListener>? = null

    // Dismisses on the main thread, skipping it when the activity is already going away.
    fun dismissSafely() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // If the activity is gone, destroyed or finishing, nothing is dismissed and therefore
            // no cancel is reported.
            if (activity != null && !activity!!.isDestroyed && activity != null && !activity!!.isFinishing) {
                dismissAllowingStateLoss()
            }
            return
        }
        // Off the main thread, the call reposts itself to UiHandlerHolder.handler and repeats the
        // check there.
        UiHandlerHolder.handler.post { this@WxQRCodeLoginDialog.dismissSafely() }
    }

    /**
     * Both dismiss paths report a cancel with code 3 when no result has been delivered yet.
     */
    override fun dismiss() {
        if (!finished) {
            listener?.get()?.onLoginResult(null, 3, "取消登录")
        }
        super.dismiss()
    }

    /**
     * The back arrow reaches this method through dismissSafely with finished still false, so the
     * listener receives the cancel message.
     */
    override fun dismissAllowingStateLoss() {
        if (!finished) {
            listener?.get()?.onLoginResult(null, 3, "取消登录")
        }
        super.dismissAllowingStateLoss()
    }

    /**
     * A missing proxy, a null code or any nonzero code.code fails at once; with a null code, the
     * message ends in "[null]".
     */
    override fun onAuthFinish(code: OAuthErrCode?, authCode: String?) {
        val proxy = ProxyManager.get(MiniGameOpenSdkProxy::class.java)
        if (proxy == null || code == null || code.code != 0) {
            val msg = "微信授权失败[" + code?.code + ']'
            OpenSdkHelper.showToast(context, msg)
            listener?.get()?.onLoginResult(null, 4, msg)
            // Repeats the deliverResult sequence: finished is set before dismissing, so no cancel
            // follows the failure.
            finished = true
            dismissSafely()
            return
        }
        // Exchanges the auth code for login data; every branch of this listener ends in
        // deliverResult.
        proxy.wxAuth(context, authCode, object : IWXRequestListener {
                override fun onRequestFailed(errorCode: Int, errorMsg: String?) {
                    OpenSdkHelper.showToast(this@WxQRCodeLoginDialog.context, "微信登录失败[$errorCode-$errorMsg]")
                    QMLog.e("WxQRCodeLoginDialog", "onRequestFailed code" + errorCode + ", errorMsg:" + errorMsg)
                    WxQRCodeLoginDialog.deliverResult(
                        this@WxQRCodeLoginDialog,
                        null,
                        4,
                        "微信登录失败[$errorCode-$errorMsg]"
                    )
                }

                override fun onRequestSucceed(json: JSONObject?) {
                    // A null json becomes an empty string, so null and empty payloads take the
                    // same failure branch.
                    val result = json?.let { JSONObjectInstrumentation.toString(it) } ?: ""
                    if (result.isEmpty()) {
                        OpenSdkHelper.showToast(this@WxQRCodeLoginDialog.context, "微信登录失败")
                        QMLog.e("WxQRCodeLoginDialog", "onRequestSucceed result invalid loginResult$result")
                        WxQRCodeLoginDialog.deliverResult(this@WxQRCodeLoginDialog, null, 4, "微信登录失败，结果为空")
                    } else try {
                        // Parsing may throw; any Throwable becomes a code-4 result instead of
                        // escaping the callback. On success, the result is delivered before the
                        // success toast is shown.
                        val info = WXEntryActivityHelper.wxJsonToOpenSdkLoginInfo(result)
                        WxQRCodeLoginDialog.deliverResult(this@WxQRCodeLoginDialog, info, 1, null)
                        OpenSdkHelper.showToast(this@WxQRCodeLoginDialog.context, "微信登录成功")
                    } catch (t: Throwable) {
                        QMLog.e("WxQRCodeLoginDialog", "handle wx auth result throw:", t)
                        OpenSdkHelper.showToast(this@WxQRCodeLoginDialog.context, "微信登录失败")
                        WxQRCodeLoginDialog.deliverResult(this@WxQRCodeLoginDialog, null, 4, "微信登录失败，结果处理异常")
                    }
                }
            })
    }

    override fun onAuthGotQrcode(qrcodePath: String?, data: ByteArray?) {
        loadingBar?.visibility = View.GONE
        // With null data the length passed is 0; the spinner is hidden before the bitmap is set.
        val raw = BitmapFactoryInstrumentation.decodeByteArray(data, 0, data?.size ?: 0)
        qrcodeView?.setImageBitmap(raw)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies a no-title style with the dialog's own theme.
        setStyle(STYLE_NO_TITLE, StyleIds.MiniGameQRCodeDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null inflater, view stays null and every view field below ends up null; later
        // updates use safe calls, so they then do nothing.
        val view =
            inflater?.let { XMLParseInstrumentation.inflate(it, Layout.mini_game_automotive_qrcode_dialog, container, false) }
        titleView = view?.findViewById(ViewIds.qrcode_dialog_title) as? TextView
        leftIconView = view?.findViewById(ViewIds.qrcode_dialog_title_left_icon) as? ImageView
        loadingBar = view?.findViewById(ViewIds.qrcode_dialog_center_loading_progress_bar) as? ProgressBar
        qrcodeView = view?.findViewById(ViewIds.qrcode_dialog_center_image_view) as? ImageView
        tipView = view?.findViewById(ViewIds.qrcode_dialog_center_text) as? TextView
        val buttonContainer = view?.findViewById(ViewIds.qrcode_dialog_button_container) as? LinearLayout
        val leftBtn = view?.findViewById(ViewIds.qrcode_dialog_left_button) as? Button
        val rightBtn = view?.findViewById(ViewIds.qrcode_dialog_right_button) as? Button

        titleView?.setText("微信授权登录")
        leftIconView?.apply {
            setImageResource(DrawableIds.mini_sdk_back_arrow_black)
            visibility = View.VISIBLE
            // The back arrow closes the dialog through dismissSafely, which counts as a cancel
            // unless a result was already delivered. The MethodInfo calls wrap the click for
            // instrumentation.
            setOnClickListener { clicked ->
                MethodInfo.onClickEventEnter(clicked, WxQRCodeLoginDialog::class.java)
                dismissSafely()
                MethodInfo.onClickEventEnd()
            }
        }
        // Starting the fetch here ties it to the view's lifetime, which matches the cleanup in
        // onDestroyView.
        ThreadManager.runNetTask(QrCodeFetchTask(this))
        return view
    }

    override fun onDestroyView() {
        // Stops a pending QR auth so it no longer calls this dialog; onCreateView starts a new one.
        com.tencent.mm.opensdk.diffdev.a.a_2().apply { stopAuth(); removeListener(this@WxQRCodeLoginDialog) }
        super.onDestroyView()
    }

    /**
     * Shows the tip asking the user to confirm on the phone; the dialog stays open until
     * onAuthFinish delivers a result.
     */
    override fun onQrcodeScanned() {
        tipView?.apply {
            setText("请在手机上确认授权登录")
            visibility = View.VISIBLE
        }
    }
}
