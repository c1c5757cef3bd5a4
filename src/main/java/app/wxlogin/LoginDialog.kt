/*
 * Shows a full-screen login dialog that offers Wx and QQ authorization and reports the outcome to
 * the ResultReceiver passed in its extras bundle. The constructor reads the extras, and setupViews
 * then checks the stored config and the saved login to choose a quick-login or first-login panel.
 * A click leads to loginWithWx or loginWithQq. The Wx path either opens WxQRCodeLoginDialog or
 * sends an auth request and listens for a broadcast, while the QQ path registers an
 * activity-result listener. finishLogin packs the result, fires the MiniGameStartupNotify events
 * and calls cleanup, which dismisses the dialog and unregisters what the login paths registered.
 */
package app.wxlogin

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.qqmini.minigame.manager.MiniGameOpenSdkDataStorage
import com.tencent.qqmini.minigame.opensdk.OpenSdkLoginManager
import com.tencent.qqmini.minigame.opensdk.qq.QQOpenSdkHelper
import com.tencent.qqmini.minigame.opensdk.wx.WXOpenSDKHelper
import com.tencent.qqmini.sdk.core.manager.ActivityResultManager
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.DownloaderProxy
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo
import com.tencent.qqmini.sdk.launcher.shell.IActivityResultListener
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil
import com.tencent.qqmini.sdk.utils.MiniGameStartupNotify
import com.tencent.qqmini.sdk.utils.PackageUtils

import java.io.File
import java.lang.ref.WeakReference

import logindata.SavedLoginInfo

import drawable.RoundedHeaderDrawable
import opensdk.OpenSdkHelper
import res.DrawableIds
import res.ViewIds as Id
import res.LayoutRes as Layout
import res.StyleIds as Style

/**
 * Dialog that also acts as the click handler for its own views and as the result listener for
 * WxQRCodeLoginDialog.
 */
@Instrumented
open class LoginDialog(context: Context, extras: Bundle?) : Dialog(context, Style.MiniGameOpenSdkLoginDialogStyle), View.OnClickListener, WxQRCodeLoginDialog.LoginResultListener {
    /**
     * Set by startWxLogin and registered on the activity. cleanup unregisters it from the owner
     * activity.
     */
    var loginReceiver: BroadcastReceiver? = null
    /**
     * Launch extras, copied into the result bundle by finishLogin.
     */
    var extras: Bundle?
    var resultListener: IActivityResultListener? = null
    var mLoadingContainer: LinearLayout? = null
    var mLoginContainer: View? = null
    /**
     * Passed through to every MiniGameStartupNotify call.
     */
    var customInfo: String? = null
    val headerDrawable = RoundedHeaderDrawable()
    var userInfo: SavedLoginInfo? = null
    /**
     * Scene code read from the extras and reported on show and on dismiss.
     */
    var loginScene = 0
    var loginInProgress = false
    var resultReceiver: ResultReceiver? = null

    /**
     * With no extras, expired stays false and no result receiver is set, so the quick panel is not
     * ruled out by expiry.
     */
    init {
        this.extras = extras
        setCanceledOnTouchOutside(false)
        var expired = false
        if (extras != null) {
            expired = extras.getBoolean("intent_key_login_expired")
            resultReceiver = extras.getParcelable("intent_key_login_receiver")
            customInfo = extras.getString("mini_customInfo")
            loginScene = extras.getInt("key_open_sdk_login_scene")
        }
        // onClick needs ownerActivity to start either login, so a non-Activity context leads to a
        // failure result (code 4) on click.
        if (context is Activity) {
            setOwnerActivity(context)
        }
        setupViews(context, expired)
        // Applied after setupViews so the dialog window fills the screen in both directions.
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
    }

    /**
     * Only code 1 ends the dialog. Any other code from the QR dialog is ignored, and this dialog
     * stays open for another choice.
     */
    override fun onLoginResult(info: OpenSdkLoginInfo?, resultCode: Int, resultMsg: String?) {
        if (resultCode == 1) {
            finishLogin(info, resultCode, resultMsg)
        }
    }

    /**
     * dismiss() here also triggers the hide notification through the overridden dismiss.
     */
    fun cleanup() {
        dismiss()
        if (loginReceiver != null) {
            if (ownerActivity != null) {
                try {
                    ownerActivity!!.unregisterReceiver(loginReceiver)
                } catch (e: Throwable) {
                    QMLog.e("OpenSdkLoginDialog", "unregisterReceiver throw:", e)
                }
            }
        }
        if (resultListener != null) {
            ActivityResultManager.g().removeActivityResultListener(resultListener)
        }
    }

    /**
     * Without config, the failure result goes out before any content view is set. Quick login is
     * chosen only when the saved login type's channel is enabled, its state is valid and the
     * launch was not marked expired. For example, type 2 with isQqOauth true and a valid state
     * shows the quick panel, but the same saved login with expired true shows the first-login
     * panel.
     */
    fun setupViews(context: Context, expired: Boolean) {
        val config = MiniGameOpenSdkDataStorage.getOpenSdkConfig()
        if (config == null) {
            OpenSdkHelper.showToast(context, "互联登录模块未初始化，请稍后重试。")
            finishLogin(null, 4, null)
            return
        }
        userInfo = OpenSdkLoginManager.getUserInfoFromSp(context)
        // Quick login needs a still valid saved login whose channel is enabled
        var quickLogin = false
        if (userInfo != null && userInfo!!.loginInfo != null) {
            when (userInfo!!.loginInfo.getLoginType()) {
                1 -> quickLogin = config.isWxOauth
                2 -> quickLogin = config.isQqOauth
            }
            quickLogin = (quickLogin && userInfo!!.loginInfo.isValidLoginState()
                    && !expired)
        }
        setContentView(Layout.mini_sdk_activity_oauth_login)
        findViewById<View>(Id.login_close)!!.setOnClickListener(this)
        mLoadingContainer = findViewById(Id.loading_container)
        mLoginContainer = findViewById(Id.login_container)
        // The header is sized to 296 by 82 dp with a 6 dp corner radius. Only the first four
        // entries of cornerRadii receive that radius.
        val headerWidth = DisplayUtil.dip2px(context, 296f)
        val headerHeight = DisplayUtil.dip2px(context, 82f)
        headerDrawable.headerWidth = headerWidth
        headerDrawable.headerHeight = headerHeight
        val headerRadius = DisplayUtil.dip2px(context, 6f).toFloat()
        headerDrawable.cornerRadius = headerRadius
        val radii = headerDrawable.cornerRadii
        radii[0] = headerRadius
        radii[1] = headerRadius
        radii[2] = headerRadius
        radii[3] = headerRadius
        headerDrawable.invalidateSelf()
        // Starts the background load of the cached or downloaded header image. The bundled
        // resource set below gives the drawable an image in the meantime.
        ThreadManager.runNetTask(HeaderDownloadTask(this))
        val headerView = findViewById<ImageView>(Id.login_header_image)!!
        val headerBitmap: Bitmap = BitmapFactoryInstrumentation.decodeResource(getContext().getResources(), DrawableIds.mini_sdk_login_header)
        headerDrawable.bitmap = headerBitmap
        headerView.setImageDrawable(headerDrawable)
        val quickLoginView = findViewById<View>(Id.quick_login_container)!!
        val firstLoginView = findViewById<View>(Id.first_login_container)!!
        val qqLoginView: View
        val wxLoginView: View
        if (quickLogin) {
            quickLoginView.visibility = View.VISIBLE
            firstLoginView.visibility = View.GONE
            qqLoginView = quickLoginView.findViewById<View>(Id.qq_login_quick)!!
            wxLoginView = quickLoginView.findViewById<View>(Id.weixin_login_quick)!!
            OpenSdkHelper.bindUserInfo(context, quickLoginView, userInfo)
        } else {
            quickLoginView.visibility = View.GONE
            firstLoginView.visibility = View.VISIBLE
            qqLoginView = firstLoginView.findViewById<View>(Id.qq_login_first)!!
            wxLoginView = firstLoginView.findViewById<View>(Id.weixin_login_first)!!
        }
        // The same click handler serves all three views. onClick tells them apart by view id, so
        // the quick container click is handled even when it is hidden.
        quickLoginView.setOnClickListener(this)
        qqLoginView.setOnClickListener(this)
        wxLoginView.setOnClickListener(this)
        // With both channels disabled, there is nothing to offer, so the dialog finishes with code
        // 4.
        if (!config.isQqOauth && !config.isWxOauth) {
            finishLogin(null, 4, null)
            return
        }
        // When QQ is hidden, the Wx button's margins are cleared so that it sits alone without
        // spacing.
        if (!config.isQqOauth) {
            qqLoginView.visibility = View.GONE
            val params = wxLoginView.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.setMargins(0, 0, 0, 0)
            }
        }
        if (!config.isWxOauth) {
            wxLoginView.visibility = View.GONE
        }
        val loginTitleView = findViewById<TextView>(Id.login_title)!!
        if (expired) {
            loginTitleView.text = "登录过期，请重新登录"
        }
    }

    /**
     * Toggles between the loading panel and the login panel, so that exactly one of them is
     * visible. A container that was not found is skipped.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (mLoadingContainer != null) {
            mLoadingContainer!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
        if (mLoginContainer != null) {
            mLoginContainer!!.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Every dismissal, including the one in cleanup, reports the hide event.
     */
    override fun dismiss() {
        super.dismiss()
        MiniGameStartupNotify.onOpenSdkLoginHide(loginScene, customInfo)
    }

    /**
     * Requires config with isUseOauth or isWxOauth. A missing API object reports a false login
     * result and returns false without registering anything.
     */
    fun startWxLogin(activity: Activity): Boolean {
        val config = MiniGameOpenSdkDataStorage.getOpenSdkConfig()
        if (config != null && (config.isUseOauth || config.isWxOauth)) {
            val api = WXOpenSDKHelper.getWXAPI(activity)
                ?: run {
                    QMLog.e("OpenSdkLoginDialog", "get tencent is null!")
                    MiniGameStartupNotify.callLoginResult(false, customInfo)
                    return false
                }
            // The receiver is registered before the request is sent. It stays registered even if
            // sendReq returns false, until cleanup removes it.
            loginReceiver = WxLoginReceiver(this, activity)
            activity.registerReceiver(loginReceiver, IntentFilter("mini_game_wx_login_action"), Context.RECEIVER_NOT_EXPORTED)
            val request = SendAuth.Req()
            request.scope = "snsapi_userinfo"
            // The state is unique per request because of the nanoTime suffix. It is recorded
            // through updateWxLoginState before the request goes out.
            val state = "qqminigame_sdk_" + System.nanoTime()
            request.state = state
            OpenSdkLoginManager.updateWxLoginState(state)
            val result = api.sendReq(request)
            // The return value of sendReq is both reported and returned, so it only says whether
            // the request was sent, not whether the user authorized.
            MiniGameStartupNotify.callLoginResult(result, customInfo)
            QMLog.i("OpenSdkLoginDialog", "login wxLoginHandle:$result")
            return result
        }
        if (ProxyManager.get(MiniAppProxy::class.java).isDebugVersion()) {
            OpenSdkHelper.showToast(activity, "互联登录未初始化，请调用init初始化")
        }
        QMLog.e("OpenSdkLoginDialog", "互联登录未初始化，请调用init初始化")
        return false
    }

    /**
     * When the Wx app is not installed, the QR dialog is used instead, and it reports back through
     * onLoginResult. It holds this dialog by weak reference, so it does not keep this dialog
     * alive. loginInProgress is set only after the request was sent.
     */
    fun loginWithWx(activity: Activity) {
        if (!PackageUtils.isWxInstall(activity)) {
            val dialog = WxQRCodeLoginDialog()
            dialog.listener = WeakReference(this)
            dialog.show(activity.fragmentManager, "")
        } else {
            setLoadingVisible(true)
            if (!startWxLogin(activity)) {
                OpenSdkHelper.showToast(activity, "微信授权登录失败")
                return
            }
            loginInProgress = true
        }
    }

    /**
     * inProgress starts true and is cleared on each failure branch, so the QQ failure toast is
     * shown once at the end, whichever check failed.
     */
    fun loginWithQq(activity: Activity) {
        var inProgress = true
        setLoadingVisible(true)
        val config = MiniGameOpenSdkDataStorage.getOpenSdkConfig()
        if (config != null && (config.isUseOauth || config.isQqOauth)) {
            val api = QQOpenSdkHelper.getQQApi(activity)
            if (api == null) {
                QMLog.e("OpenSdkLoginDialog", "get tencent is null!")
                MiniGameStartupNotify.callLoginResult(false, customInfo)
                inProgress = false
            } else {
                val loginListener = QQLoginListener(this, activity, api.getAppId())
                val result = api.login(activity, "get_simple_userinfo", loginListener, true)
                // A non-negative result counts as started. Only a positive value is reported as
                // success, but a zero value still installs the activity-result listener.
                if (result >= 0) {
                    var success = false
                    if (result > 0) {
                        success = true
                    }
                    MiniGameStartupNotify.callLoginResult(success, customInfo)
                    if (resultListener != null) {
                        ActivityResultManager.g().removeActivityResultListener(resultListener)
                    }
                    resultListener = QQActivityResultListener(this, loginListener)
                    ActivityResultManager.g().addActivityResultListener(resultListener)
                } else {
                    QMLog.e("OpenSdkLoginDialog", "tencent login result: $result")
                    inProgress = false
                }
            }
        } else {
            if (ProxyManager.get(MiniAppProxy::class.java).isDebugVersion()) {
                OpenSdkHelper.showToast(activity, "互联登录未初始化，请调用init初始化")
            }
            QMLog.e("OpenSdkLoginDialog", "互联登录未初始化，请调用init初始化")
            inProgress = false
        }
        if (!inProgress) {
            OpenSdkHelper.showToast(activity, "QQ授权登录失败")
        }
    }

    /**
     * success depends only on whether info is non-null. Code 3 marks a cancel both in the bundle
     * and in the notification. The extras are merged last, so their keys overwrite same-named
     * entries set above.
     */
    open fun finishLogin(info: OpenSdkLoginInfo?, resultCode: Int, resultMsg: String?) {
        val bundle = Bundle()
        bundle.putBoolean("key_is_cancel", resultCode == 3)
        val success = info != null
        if (success) {
            bundle.putParcelable("KEY_OPENSDKINFO", info)
        }
        if (extras != null) {
            bundle.putAll(extras)
        }
        OpenSdkLoginManager.callReceiver(resultReceiver, success, bundle)
        if (info == null) {
            if (resultCode == 3) {
                MiniGameStartupNotify.onLoginCancelManual(2, customInfo)
            } else {
                MiniGameStartupNotify.onLoginFailed(1, resultMsg, customInfo)
            }
        } else {
            MiniGameStartupNotify.onLoginSuccess(1, customInfo)
        }
        cleanup()
    }

    /**
     * Back is treated as a user cancel (code 3).
     */
    override fun onBackPressed() {
        finishLogin(null, 3, "onBackPressed")
    }

    override fun onClick(v: View) {
        // Enter and end calls bracket the whole handler, so every branch reaches onClickEventEnd.
        MethodInfo.onClickEventEnter(v, LoginDialog::class.java)
        // Close reports a cancel with code 3 through finishLogin.
        if (v.getId() == Id.login_close) {
            finishLogin(null, 3, null)
            cleanup()
            MiniGameStartupNotify.onLoginCancelManual(0, customInfo)
        } else {
            val activity = ownerActivity
            if (activity != null) {
                // The click codes passed to onLoginClick are 2 for QQ, 1 for Wx and 4 for the
                // quick container.
                if (v.getId() == Id.qq_login_quick || v.getId() == Id.qq_login_first) {
                    loginWithQq(activity)
                    MiniGameStartupNotify.onLoginClick(2, customInfo)
                } else if (v.getId() == Id.weixin_login_quick || v.getId() == Id.weixin_login_first) {
                    loginWithWx(activity)
                    MiniGameStartupNotify.onLoginClick(1, customInfo)
                } else if (v.getId() == Id.quick_login_container) {
                    // The quick container re-checks the saved state at click time. Login type 2
                    // goes to QQ and type 1 goes to Wx, and any other type starts nothing.
                    if (userInfo != null && userInfo!!.loginInfo.isValidLoginState()) {
                        if (userInfo!!.loginInfo.getLoginType() == 2) {
                            loginWithQq(activity)
                        } else if (userInfo!!.loginInfo.getLoginType() == 1) {
                            loginWithWx(activity)
                        }
                    } else {
                        OpenSdkHelper.showToast(activity, "无法快捷登录，请使用其他登录方式")
                    }
                    MiniGameStartupNotify.onLoginClick(4, customInfo)
                }
            } else {
                // Without an owner activity, neither login can start, so the dialog finishes with
                // code 4.
                finishLogin(null, 4, null)
                cleanup()
            }
        }
        MethodInfo.onClickEventEnd()
    }

    /**
     * The show notification pairs with the hide notification sent from dismiss.
     */
    override fun show() {
        super.show()
        MiniGameStartupNotify.onOpenSdkLoginShow(loginScene, customInfo)
    }

    /**
     * Holds the dialog weakly so that a pending download does not keep a dismissed dialog alive.
     * If the dialog has been collected, the run or the callback returns early.
     */
    class HeaderDownloadTask(host: LoginDialog) : Runnable {
        val hostRef: WeakReference<LoginDialog> = WeakReference(host)

        override fun run() {
            val host: LoginDialog = hostRef.get() ?: return
            // A cached file is used directly. Otherwise the image is downloaded to that same path
            // with a limit of 30000, so later runs find the cache.
            val file = File(host.getContext().getCacheDir(), "qqminigame/minisdkloginheader.gif")
            if (file.exists()) {
                host.headerDrawable.setHeaderImage(file)
                return
            }
            ProxyManager.get(DownloaderProxy::class.java)
                .download("https://minigame.gtimg.cn/gameminisdk/packages/minisdkloginheader.gif", null, file.getAbsolutePath(), 30000, object : DownloaderProxy.DownloadListener {
                    override fun onDownloadProgress(progress: Float, downloadSize: Long, totalSize: Long) {
                    }

                    override fun onDownloadSucceed(statusCode: Int, filePath: String?, result: DownloaderProxy.DownloadListener.DownloadResult?) {
                        val dialog: LoginDialog = hostRef.get() ?: return
                        dialog.headerDrawable.setHeaderImage(File(filePath))
                    }

                    override fun onDownloadFailed(statusCode: Int, errorMsg: String?) {
                        QMLog.e("OpenSdkLoginDialog", "download header bg failed statusCode=$statusCode, errorMsg=$errorMsg")
                    }

                    override fun onDownloadHeadersReceived(responseCode: Int, headers: Map<String, List<String>>?) {
                    }
                })
        }
    }

    companion object {
        @JvmStatic
        fun setLoginInProgress(dialog: LoginDialog, value: Boolean): Boolean {
            dialog.loginInProgress = value
            return value
        }
    }
}
