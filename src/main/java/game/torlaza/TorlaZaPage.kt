/*
 * Runs a cloud game through a JS plugin. start lays the floating overlays over the container, asks
 * YunGameProxy for the plugin path, and queues starts until DynamicPathCallback loads the JsBridge
 * and sets isReady. Each start then passes a network check that may hold it behind the mobile-data
 * dialog, registers its callback under a fresh id and sends startTorlaZa. The overlay views call
 * back into the page for mobile-data consent, retry, exit and quality changes, and several of
 * these forward a command through jsBridge once it exists.
 */
package game.torlaza

import android.app.Activity
import android.content.res.Configuration
import android.view.ViewGroup
import com.tencent.mobileqq.triton.engine.GameLaunchCallback
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.core.proxy.YunGameProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo
import gamebridge.GameEventBridge
import gameevent.GameEvent
import jsbridge.JsApiExport
import jsbridge.JsBridge
import jsbridge.JsBridgeListener
import network.NetworkUtil
import org.json.JSONObject
import app.torlaza.control.LoadingProgress
import app.torlaza.control.MobileNetworkDialogListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TorlaZaPage(
    val activity: Activity,
    val miniAppInfo: MiniAppInfo,
    val runtime: BaseRuntime
) : MobileNetworkDialogListener, JsBridgeListener {
    /**
     * Created by DynamicPathCallback; until the plugin path arrives it is null, and calls through
     * it are skipped.
     */
    var jsBridge: JsBridge? = null
    var isReady = false

    var floatContainer: ViewGroup? = null
    lateinit var mFloatingView: TorlaZaFloatView
    val launchState = LoadingProgress()
    /**
     * Starts waiting for the plugin path. DynamicPathCallback swaps in a fresh list before
     * notifying these, so each entry waits on one query only.
     */
    var pendingResults = CopyOnWriteArrayList<AsyncResult>()

    val torlaZaProxy: YunGameProxy = ProxyManager.get(YunGameProxy::class.java)
    /**
     * Start callbacks, keyed by the callbackId sent with each startTorlaZa.
     */
    val callbacks = ConcurrentHashMap<Int, (Boolean, String) -> Unit>()
    var nextCallbackId = 1
    lateinit var options: TorlaZaOptions

    /**
     * The start callback held while the mobile-data dialog is shown; it is not cleared after use.
     */
    var pendingCallback: ((Boolean, String) -> Unit)? = null
    var menuPositionSource: MenuPositionSource? = null

    init {
        torlaZaProxy.init()
    }

    /**
     * Reads the lateinit view, so it throws until the first start has built it.
     */
    val floatingView: FloatView
        get() = mFloatingView

    /**
     * The cloud game's start. The first call lays the overlays over container; a start with no
     * path query under way asks YunGameProxy for the plugin path; until the plugin is loaded,
     * starts wait in pendingResults.
     */
    fun start(options: TorlaZaOptions, container: ViewGroup, launchCallback: GameLaunchCallback?, cb: (Boolean, String) -> Unit) {
        this.options = options
        if (isReady) {
            startTorlaZaInternal(cb, false)
            return
        }
        pendingResults.add(object : AsyncResult {
            override fun onReceiveResult(isSuccess: Boolean, result: JSONObject?) {
                if (isSuccess) {
                    startTorlaZaInternal(cb, false)
                } else {
                    ThreadManager.getUIHandler().post(FloatTextUpdater(this@TorlaZaPage, -1, "getDynamicPath failed"))
                    cb(false, "getDynamicPath failed")
                }
            }
        })
        // More than one entry means a path query is already under way, so this start just waits
        // for that query's result.
        if (pendingResults.size > 1) {
            return
        }
        val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Overlays are built only once; later starts reuse the first container and view.
        if (floatContainer == null) {
            floatContainer = container
            mFloatingView = TorlaZaFloatView(runtime, options, container, miniAppInfo, isLandscape)
            mFloatingView.loadingControlView.listener = this
            mFloatingView.mobileNetworkDialog.listener = this
            mFloatingView.settingView.setFloatControlListener(this)
        }
        torlaZaProxy.getDynamicPath(DynamicPathCallback(this, launchCallback, isLandscape, container))
    }

    override fun onUseMobileData() {
        QMLog.d("TorlaZaPage", "onGameConfirm")
        // Resumes the start held back by the mobile network dialog.
        startTorlaZaInternal(pendingCallback, true)
        return
    }

    /**
     * A true isConfirm skips the network check, as after dialog consent or a retry. Example: the
     * first start that passes stores its callback as callbacks[1], sends callbackId 1 and leaves
     * nextCallbackId at 2. A null callback still uses up an id.
     */
    fun startTorlaZaInternal(callback: ((Boolean, String) -> Unit)?, isConfirm: Boolean) {
        if (!isConfirm) {
            val floatView = mFloatingView
            val netType = NetworkUtil.getActiveNetworkType(floatView.settingView.context)

            // On a mobile network the user has to confirm before the game starts
            val networkState =
                if (netType == 2 || netType == 3 || netType == 4 || netType == 5 || netType == 6) {
                    ThreadManager.getUIHandler().post(MobileDialogTask(floatView))
                    false
                } else {
                    true
                }

            // onUseMobileData resumes the held callback; a null callback keeps the one held
            // before.
            if (!networkState) {
                if (callback != null) {
                    pendingCallback = callback
                }
                QMLog.i("TorlaZaPage", "[startTorlaZaInternal] current net on mobile and choose dialog to make sure")
                return
            }
        }

        if (callback != null) {
            callbacks[nextCallbackId] = callback
        }
        options.gameInfo.callbackId = nextCallbackId
        jsBridge?.callJs("startTorlaZa", mapOf("options" to JSONObject().apply {
            put("gameId", options.gameInfo.gameId)
            put("gameName", options.gameInfo.gameName)
            put("gameData", options.gameInfo.gameData)
            put("callbackId", options.gameInfo.callbackId)
        }.toString()))
        nextCallbackId++
        return
    }

    /**
     * Needs options and floatContainer from an earlier start.
     */
    override fun onConfirm(isRetry: Boolean?) {
        QMLog.d("TorlaZaPage", "onRetryGame:${isRetry!!}")

        // Resetting launchState first lets progress start again from zero.
        launchState.progress = 0
        launchState.finished = false

        // Stop does nothing before isReady; before it, the retry asks for the plugin path again.
        stopTorlaZa()
        if (isReady) startTorlaZaInternal(RetryResultCallback, true) else start(options, floatContainer!!, null, RetryResultCallback)
    }

    override fun onExit() {
        QMLog.i("TorlaZaPage", "onExitGame")
        stopTorlaZa()
        GameEventBridge.dispatchEvent(runtime, GameEvent.YUN_GAME_EXIT)
    }

    /**
     * Maps the quality's display name to the plugin's type: 标清 to standard, 高清 to hd, 超清 to ultra,
     * 自动 to auto, and anything else to an empty type. The config is returned unchanged, and unlike
     * setResolution there is no isReady check.
     */
    override fun filterConfig(qualityCfg: GameStreamQualityCfg): GameStreamQualityCfg {
        jsBridge?.callJs("setResolution", mapOf(
            "type" to when(qualityCfg.pName) {
                "标清" -> "standard"
                "高清" -> "hd"
                "超清" -> "ultra"
                "自动" -> "auto"
                else -> ""
            }
        ))
        return qualityCfg
    }

    override fun registerJsApi(export: JsApiExport) {
        (export as JsBridge).addJsApi(action@{ TorlaZaClient(this) })
    }

    override fun setKeepAlive(isAlive: Boolean) {
        jsBridge?.callJs("setKeepAlive", mapOf("isAlive" to isAlive))
    }

    override fun setResolution(type: String) {
        if (!isReady) {
            return
        }
        jsBridge?.callJs("setResolution", mapOf("type" to type))
    }

    override fun stopTorlaZa() {
        if (!isReady) {
            return
        }
        jsBridge?.call("stopTorlaZa")
    }

    override fun restartGame(gameData: String?) {
        if (!isReady) {
            return
        }
        jsBridge?.call("restartTorlaZa", mapOf("gameData" to gameData))
    }
}
