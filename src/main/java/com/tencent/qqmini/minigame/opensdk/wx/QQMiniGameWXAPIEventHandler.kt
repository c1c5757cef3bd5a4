/*
 * Handles WX open SDK replies that reach the callback screen and turns login and share replies
 * into results for WXEntryActivityHelper. handleWxIntent passes the incoming intent to the SDK,
 * which calls back into onReq or onResp. A login reply whose state matches the state held by
 * OpenSdkLoginManager goes to the proxy's wxAuth and sets loggingIn. While that flag is set,
 * onBackPressed and onDestroy report nothing; otherwise they report with the flag true and the
 * last stored error message.
 */
package com.tencent.qqmini.minigame.opensdk.wx

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import opensdk.OpenSdkHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.qqmini.minigame.opensdk.OpenSdkLoginManager
import com.tencent.qqmini.minigame.opensdk.proxy.MiniGameOpenSdkProxy
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo
import wxrequest.WxAuthCallback
import wxrequest.WxLoginFailedToast
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 微信回调页面对应的处理
 */
class QQMiniGameWXAPIEventHandler(val context: Context) : IWXAPIEventHandler {
    private val contextRef: WeakReference<Context> = WeakReference(context)

    var wxApi : IWXAPI? = null
    var loginInfo : OpenSdkLoginInfo? = null
    /**
     * Holds the last error from onResp so that later back, destroy and empty-reply callbacks
     * repeat it.
     */
    private var loginResultMsg : String? = null
    /**
     * Becomes true once wxAuth is dispatched and is not reset in this class, so the back and
     * destroy paths stay silent from then on.
     */
    private var loggingIn = AtomicBoolean(false)

    fun handleWxIntent(intent: Intent): Boolean {
        QMLog.d(TAG, "handleWxIntent")
        wxApi = WXOpenSDKHelper.getWXAPI(context)
        // The API is fetched again for every intent; the method returns false when none is
        // available.
        return wxApi?.handleIntent(intent, this) ?: false
    }

    fun onBackPressed() {
        QMLog.d(TAG, "onBackPressed")
        if (!loggingIn.get()) {
            WXEntryActivityHelper.callbackLoginResult(context, loginInfo, true, loginResultMsg)
        }
    }

    fun onDestroy() {
        QMLog.d(TAG, "onDestroy")
        if (!loggingIn.get()) {
            WXEntryActivityHelper.callbackLoginResult(context, loginInfo, true, loginResultMsg)
        }
    }

    override fun onReq(req: BaseReq?) {
        QMLog.d(TAG, "onReq:$req")
    }

    override fun onResp(resp: BaseResp?) {
        QMLog.d(TAG, "onResp type:${resp?.type}")
        var errorMsg: String? = null
        when {
            resp != null && resp.type == RETURN_MSG_TYPE_LOGIN && resp is SendAuth.Resp -> {
                // If the context has already been collected, the reply is dropped and no callback
                // is made.
                val context = contextRef.get() ?: return
                val wxLoginProxy = ProxyManager.get(MiniGameOpenSdkProxy::class.java)
                if (wxLoginProxy == null) {
                    ThreadManager.getUIHandler().post(WxLoginFailedToast(context))
                    errorMsg = "没有找到proxy实现类"
                } else {
                    val authResp = resp
                    // A reply is usable if it reports success or carries a non-empty code; a reply
                    // with neither is reported with the flag true and the previous message.
                    if (authResp.authResult || !TextUtils.isEmpty(authResp.code)) {
                        val wxLoginState = OpenSdkLoginManager.getWxLoginState()
                        // A null stored state never matches, so a stored state of null fails the
                        // check even when the reply state is also null.
                        if (wxLoginState != null && wxLoginState == authResp.state) {
                            loggingIn.set(true)
                            QMLog.d(TAG, "handleWxAuth")
                            wxLoginProxy.wxAuth(context, authResp.code, WxAuthCallback(this, authResp, context))
                            // Returning here skips the failure callback below and leaves the
                            // outcome to WxAuthCallback.
                            return
                        } else {
                            OpenSdkHelper.showToast(context, "微信登录失败[" + authResp.code + "]")
                            QMLog.e(
                                "BaseWXEntryActivity",
                                "handleAuth break! req.state:" + wxLoginState + ", resp.state:" + authResp.state
                            )
                            errorMsg = "loginState校验失败"
                        }
                    } else {
                        WXEntryActivityHelper.callbackLoginResult(context, loginInfo, true, loginResultMsg)
                        return
                    }
                }
                // The message is stored so that a later back press or destroy reports the same
                // error.
                loginResultMsg = errorMsg
                WXEntryActivityHelper.callbackLoginResult(context, loginInfo, false, errorMsg)
            }
            // Share replies go straight to the share handler; other reply types are only logged.
            resp != null && resp.type == RETURN_MSG_TYPE_SHARE && resp is SendMessageToWX.Resp -> WXEntryActivityHelper.handleShareResult(
                contextRef.get(),
                resp
            )
        }
    }

    companion object {
        private const val TAG = "QQMiniGameWXAPIEventHandler"
        private const val RETURN_MSG_TYPE_LOGIN = 1
        private const val RETURN_MSG_TYPE_SHARE = 2
    }
}
