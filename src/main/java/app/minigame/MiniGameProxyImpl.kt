/*
 * Handles an expired mini-game token by starting a new login in the background and returning at
 * once. A pending flag on LoginManager is checked and claimed under the manager's lock so that
 * only one flow runs. The app info is then stored on the manager. The flow is chosen by which of
 * WeChat and QQ are installed: with both, a choice dialog opens; with only one, that app's
 * authorisation starts; with neither, the flag is cleared. When a flow is started the flag stays
 * set.
 */
package app.minigame

import android.content.Context
import android.content.Intent
import apps.PackageChecker
import app.core.NetUtils
import app.core.AppConfig
import core.Logger
import login.LoginManager
import com.tencent.tauth.Tencent
import cn.dradaria.neostore.AppContext
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qqmini.minigame.opensdk.proxy.MimiGameOpenSdkInfoProxyImpl
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniGameProxy
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo
import com.tencent.qqminisdk.demo.GetQQTAuthActivity
import com.tencent.qqminisdk.demo.GetWXOAuthActivity
import com.tencent.qqminisdk.demo.OAuthLoginChooseDialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MiniGameProxyImpl : MimiGameOpenSdkInfoProxyImpl() {

    /**
     * token 失效时根据已安装的微信/QQ 重新发起授权登录。
     */
    override fun handleTokenInvalid(context: Context, info: MiniAppInfo?, reason: Int, callback: MiniGameProxy.TokenRefreshCallback?): Boolean {
        Logger.log("MiniGameProxyImpl2", "handleTokenInvalid threadName=%s, reason=%s", Thread.currentThread().name, reason)
        // The app checks and activity starts run on the IO dispatcher, so the caller returns
        // before any of them; the callback parameter is not used in this method.
        GlobalScope.launch(Dispatchers.IO) {
            Logger.log("MiniGameProxyImpl2", "handleTokenInvalid in GlobalScope.launch threadName=%s, reason=%s", Thread.currentThread().name, reason)
            // The check and the set are one step, so of two events at once only one starts a flow.
            val pending = synchronized(LoginManager.getInstance()) {
                LoginManager.getInstance().isLoginPending().also { if (!it) LoginManager.getInstance().setLoginPending(true) }
            }
            when {
                pending -> {
                    // Another flow already holds the flag, so this event only logs.
                    Logger.log("MiniGameProxyImpl2", "handleTokenInvalid 正在登陆")
                }

                else -> {
                    // The flag is set before any app check; the branches that start no login
                    // clear it here, and the others leave it set.
                    LoginManager.getInstance().setLoginPending(true)
                    // The app info is stored before any branch runs, so it is on the manager
                    // whichever flow starts.
                    LoginManager.getInstance().setAppInfo(info)
                    // The passed-in context only builds the two SDK API objects; the activity
                    // starts below use AppContext's context instead.
                    val wxApi = WXAPIFactory.createWXAPI(context, AppConfig.getWechatAppId())
                    val qqApi = Tencent.createInstance(AppConfig.getQqAppId(), context)
                    val isWechatInstalled = wxApi.isWXAppInstalled
                    // QQ counts as installed if either the Tencent SDK check or the package check
                    // reports it.
                    val isQQInstalled = qqApi.isQQInstalled(AppContext.getContext())
                            || PackageChecker.isQqInstalled(AppContext.getContext())
                    if (isWechatInstalled && isQQInstalled) {
                        Logger.log("MiniGameProxyImpl2", "handleTokenInvalid 弹出登陆选择框")
                        // With both apps present the user picks one in the dialog, whatever the
                        // reason value.
                        val chooseDialog = Intent(AppContext.getContext(), OAuthLoginChooseDialogActivity::class.java)
                        NetUtils.startActivitySafely(AppContext.getContext(), chooseDialog)
                    } else if (isWechatInstalled) {
                        Logger.log("MiniGameProxyImpl2", "handleTokenInvalid 只安装了微信")
                        // Reason 1 starts WeChat authorisation and reason 2 refreshes the token.
                        // Any other reason starts nothing and clears the flag.
                        when (reason) {
                            1 -> {
                                val intent = Intent(AppContext.getContext(), GetWXOAuthActivity::class.java)
                                NetUtils.startActivitySafely(AppContext.getContext(), intent)
                            }
                            2 -> {
                                LoginManager.getInstance().refresh()
                            }
                            else -> LoginManager.getInstance().setLoginPending(false)
                        }
                    } else if (isQQInstalled) {
                        Logger.log("MiniGameProxyImpl2", "handleTokenInvalid 只安装了QQ")
                        // Unlike the WeChat-only branch, this one starts authorisation for every
                        // reason value.
                        val intent = Intent(AppContext.getContext(), GetQQTAuthActivity::class.java)
                        NetUtils.startActivitySafely(AppContext.getContext(), intent)
                    } else {
                        Logger.log("MiniGameProxyImpl2", "handleTokenInvalid QQ/微信 都未安装")
                        LoginManager.getInstance().setLoginPending(false)
                    }
                }
            }
        }

        // True is returned for every call, including those where no login starts or another flow
        // is already pending.
        return true
    }

}
