/*
 * Hosts a mini-game runtime inside a root layout supplied by an activity. onAttachActivity creates
 * the loading view and a GameRuntimeLoader in render mode, then registers a state observer and a
 * load listener; onIntentUpdate then supplies the app info and result receiver from the intent,
 * shows the loading view and passes the info to the loader. The first onMiniResume before a
 * successful load starts the loader. Its result goes to the receiver, and on success the privacy
 * check gates attaching the game. The lifecycle calls are forwarded to the loader, a pause reports
 * the end of an active round, and detaching destroys the loader.
 */
package com.tencent.qqmini.minigame.render

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.ResultReceiver
import android.view.KeyEvent
import android.view.ViewGroup
import app.game.AttachGameLauncher
import app.game.AttachGameTask
import app.privacy.AgreementCheckCallback
import app.privacy.AgreementResultCallback
import app.privacy.PrivacyAgreementStore
import runtimeobserver.BaseRuntimeStateObserver
import com.tencent.mobileqq.triton.filesystem.GamePackage
import com.tencent.qqmini.minigame.GameRuntimeLoader
import com.tencent.qqmini.minigame.ui.LoadingUI
import com.tencent.qqmini.sdk.annotation.MiniKeep
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.IUIProxy
import com.tencent.qqmini.sdk.launcher.MiniSDKLauncherError
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime
import com.tencent.qqmini.sdk.launcher.core.proxy.ChannelProxy
import com.tencent.qqmini.sdk.launcher.core.proxy.WnsConfigProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.ui.BaseGameLoadingView
import com.tencent.qqmini.sdk.runtime.BaseRuntimeLoader
import appruntime.MiniAppHolder
import appruntime.RuntimeManager
import appruntime.RuntimeStateCenter
import gameaction.GameAction
import mini.game.round.report.helper.GameRoundHelper

@MiniKeep
class GameRenderUIProxy : MiniAppHolder(), IUIProxy {
    /**
     * Set in onAttachActivity and cleared after a failed load; every use is null-safe, so
     * lifecycle calls after a failure do nothing.
     */
    var runtimeLoader: GameRuntimeLoader? = null
    var rootLayout: ViewGroup? = null
    private var loadingView: BaseGameLoadingView? = null

    private var orientationChangeListener: OrientationChangeListener? = null
    private var notifyExitListener: NotifyExitListener? = null
    /**
     * Set only in onDetachActivity and read through isDestroyed().
     */
    private var isDestroyed = false

    /**
     * Taken from the intent extra "receiver"; it gets result code 0 on success or an error through
     * notifyErrorResult.
     */
    private var startGameResultReceiver: ResultReceiver? = null

    @MiniKeep
    interface NotifyExitListener {
        fun doExit(isForce: Boolean, needConfirm: Boolean, isSwitch: Boolean)
    }

    @MiniKeep
    interface OrientationChangeListener {
        fun onChange(orientation: GamePackage.Orientation)
    }

    internal fun notifyLaunchError(errCode: Int, errMsg: String?, extraData: Bundle? = null) {
        MiniSDKLauncherError.notifyErrorResult(startGameResultReceiver, errCode, errMsg, null)
    }

    /**
     * Sends result code 0 with no bundle, and does nothing if no receiver was delivered.
     */
    private fun notifyLaunchSuccess() {
        startGameResultReceiver?.send(0, null)
    }

    /**
     * Returns false when no WnsConfigProxy is registered; otherwise the proxy decides by the
     * current app ID.
     */
    internal fun needCheckUserAgreement(): Boolean {
        val wnsConfigProxy = ProxyManager.get(WnsConfigProxy::class.java)
        return wnsConfigProxy != null && wnsConfigProxy.needCheckUserAgreement(mMiniAppInfo.appId)
    }

    internal fun attachGame(extraData: Bundle?) {
        // The attach work is posted to the UI handler rather than run on the calling thread.
        ThreadManager.getUIHandler().post(AttachGameTask(this, extraData))
    }

    // Runs the attach callback at once, or only after the user's privacy agreement has been queried.
    private fun checkAndAttachGame(extraData: Bundle?) {
        val activity: Activity = mActivity
        val appInfo = mMiniAppInfo
        val callback = AttachGameLauncher(this, extraData)
        // When the agreement store cannot be queried, the game is attached at once without any
        // check.
        if (!PrivacyAgreementStore.canQuery()) {
            callback.invoke()
        } else {
            val startTime = System.currentTimeMillis()
            // The start time, activity and app info are captured now and handed to the callback
            // together with the attach action.
            val resultCallback = AgreementCheckCallback(callback, activity, appInfo, startTime)
            val channelProxy = ProxyManager.get(ChannelProxy::class.java)
            if (channelProxy == null) {
                // Without a ChannelProxy, the result callback runs directly with false and null in
                // place of a query result.
                resultCallback.invoke(false, null)
            } else {
                channelProxy.queryUserPrivacyAgreement(AgreementResultCallback(resultCallback))
            }
        }
    }

    override fun onAttachActivity(activity: Activity, extraData: Bundle?, rootLayout: ViewGroup) {
        mActivity = activity
        this.rootLayout = rootLayout
        loadingView = LoadingUI(activity)
        // The loader is built with a bundle whose key_is_render_mode is true, and it is not
        // started here; onMiniResume starts it.
        val loader =
            GameRuntimeLoader.CREATOR.create(activity, Bundle().apply { putBoolean("key_is_render_mode", true) })
        loader.addRuntimeStateObserver(runtimeStateObserver)
        loader.setRuntimeLoadListener(object : BaseRuntimeLoader.RuntimeLoadListener {
            override fun onResult(retCode: Int, msg: String?, loader: BaseRuntimeLoader) {
                if (retCode == 0) {
                    mRuntime = loader.getRuntime()
                    val orientation = loader.getRuntime()?.page?.getPageOrientation()
                    // The page orientation string "landscape" maps to LANDSCAPE, and any other
                    // value, including null, maps to PORTRAIT.
                    orientationChangeListener?.onChange(if ("landscape" == orientation) GamePackage.Orientation.LANDSCAPE else GamePackage.Orientation.PORTRAIT)
                    // The runtime is stored and the orientation reported before success is
                    // signalled, and the game is attached only after that.
                    notifyLaunchSuccess()
                    checkAndAttachGame(extraData)
                } else {
                    QMLog.e(
                        TAG,
                        "runtimeLoaderListener: onResult, retCode=$retCode, msg=$msg"
                    )
                    notifyLaunchError(retCode, msg)

                    // The loader is destroyed and dropped, so later lifecycle calls that go
                    // through runtimeLoader become no-ops.
                    loader.destroy()
                    runtimeLoader = null
                }
            }
        })
        runtimeLoader = loader
    }

    /**
     * Initialized when the object is constructed, so it already exists when onAttachActivity
     * registers it.
     */
    private val runtimeStateObserver: RuntimeStateCenter.Observer =
        object : BaseRuntimeStateObserver(this) {
            override fun onStateChanged(state: RuntimeStateCenter.State?) {
                when (state?.code) {
                    // refresh the app info and resume once the runtime reports this state
                    2058 -> {
                        ThreadManager.getUIHandler().post(object: Runnable {
                            override fun run() {
                                // The app info is replaced by the loader's copy and becomes null
                                // if the loader is gone.
                                mMiniAppInfo = runtimeLoader?.getMiniAppInfo()
                                QMLog.i(TAG,"update appInfo=" + mMiniAppInfo)
                                loadingView?.update(mMiniAppInfo)
                                runtimeLoader?.onMiniResume()
                                // The loader is registered with RuntimeManager only after it has
                                // been resumed.
                                runtimeLoader?.let { RuntimeManager.getInstance().addRuntime(it) }
                            }
                        })
                    }
                    else -> {
                        // All other state codes go to the base observer.
                        super.onStateChanged(state)
                    }
                }
            }

        }

    override fun onIntentUpdate(intent: Intent?) {
        //根据传递的intent，创建预置的MiniAppInfo
        mMiniAppInfo = intent?.getParcelableExtra("KEY_APPINFO")
        startGameResultReceiver = intent?.getParcelableExtra("receiver")
        // The loading view, loader setup and round ID apply only when app info is present.
        mMiniAppInfo?.let { miniAppInfo ->
            loadingView?.initUIData(miniAppInfo)?.show(rootLayout)
            QMLog.i(TAG,"startMiniApp appInfo=" + miniAppInfo)
            runtimeLoader?.setMiniAppInfo(miniAppInfo)
            runtimeLoader?.notifyRuntimeEvent(20)
            // A fresh round ID is generated each time app info arrives.
            mGameRoundId = generateRoundId()
        }
    }

    override fun onMiniStart() {
        runtimeLoader?.onMiniStart()
    }

    override fun onMiniResume() {
        // When loading has succeeded, resume sends a runtime event, resumes the loader and starts
        // a game round; otherwise it asks the loader to start.
        if (runtimeLoader?.isLoadSucceed() == true) {
            runtimeLoader?.notifyRuntimeEvent(2051)
            runtimeLoader?.onMiniResume()
            GameRoundHelper.startRound(mActivity, mMiniAppInfo)
        } else {
            runtimeLoader?.start()
        }
    }

    override fun onMiniPause() {
        // The pause action is performed on the runtime before the loader itself is paused.
        val action = GameAction.create(2052, null)
        runtimeLoader?.runtime?.performAction(action)
        runtimeLoader?.onMiniPause()
        // 游戏回合相关的数据上报
        runtimeLoader?.let { runtimeLoader ->
            val appInfo = runtimeLoader.getMiniAppInfo()
            appInfo?.let { appInfo ->
                val activity = mActivity
                // The end of an active round is reported, and the next resume starts a new one.
                // The reported flag is cleared first and the round is reset after the report.
                if(GameRoundHelper.isGameRoundActive(appInfo)) {
                    GameRoundHelper.isRoundReported = false
                    GameRoundHelper.reportRoundEnd(activity, appInfo, 13)
                    GameRoundHelper.resetRound()
                }
            }
        }
    }

    override fun onMiniStop() {
        runtimeLoader?.onMiniStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }

    /**
     * Key events and back presses are never consumed here, since both methods return false.
     */
    override fun doDispatchKeyEvent(ev: KeyEvent?): Boolean {
        return false
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
    }

    override fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
    }

    override fun onBackPressed(activity: Activity?): Boolean { return false
    }

    override fun handleRestart() {
    }

    /**
     * 更新Loading进度
     */
    override fun updateLoadingProcessText(text: String?, progress: Float) {
        // The text update is posted to the UI handler so that the view is changed on the main
        // thread.
        ThreadManager.getUIHandler().post(object : Runnable {
            override fun run() {
                loadingView?.setProgressTxt(text)
            }
        })
    }

    override fun hideLoadingView() {
        loadingView?.hide()
    }

    override fun onDetachActivity(activity: Activity?) {
        // Order of teardown: the destroyed flag is set, the orientation listener dropped, the
        // loader destroyed and the round-started flag cleared.
        isDestroyed = true
        orientationChangeListener = null
        runtimeLoader?.destroy()
        GameRoundHelper.isRoundStarted.set(false)
    }

    override fun isDestroyed(): Boolean {
        return isDestroyed
    }

    fun setOrientationChangeListener(listener: OrientationChangeListener) {
        orientationChangeListener = listener
    }

    fun setNotifyExitListener(listener: NotifyExitListener) {
        notifyExitListener = listener
    }

    override fun notifyExit(isForce: Boolean, needConfirm: Boolean, isSwitch: Boolean) {
        // Does nothing if no exit listener has been set.
        notifyExitListener?.doExit(isForce, needConfirm, isSwitch)
    }

    override fun onRefreshMiniBadge(activity: Activity?, bundle: Bundle?) {
    }

    override fun getBaseRuntime(): BaseRuntime? {
        // Null before the loader exists or after a failed load.
        return runtimeLoader?.runtime
    }

    companion object {
        private const val TAG = "GameRenderUIProxy"
    }

}
