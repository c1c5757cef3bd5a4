/*
 * Embeds a mini game in a FrameLayout. A start method builds a render-mode MiniAppInfo, gets a UI
 * proxy for it from the SDK environment, and attaches that proxy to the host activity with this
 * view as its container. The host then forwards its lifecycle callbacks here, and this view passes
 * them to the proxy; before a start they do nothing. Listeners reach the proxy only when it is a
 * GameRenderUIProxy, and exit requests come back through doExit.
 */
package com.tencent.qqmini.minigame.render

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.qqmini.minigame.render.GameRenderUIProxy.NotifyExitListener
import com.tencent.qqmini.minigame.render.GameRenderUIProxy.OrientationChangeListener
import com.tencent.qqmini.sdk.MiniSDK
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory
import com.tencent.qqmini.sdk.launcher.IUIProxy
import com.tencent.qqmini.sdk.launcher.MiniSDKStartResultWrapper
import com.tencent.qqmini.sdk.launcher.model.ExtParams
import com.tencent.qqmini.sdk.launcher.model.LaunchParam
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo

/**
 * 小游戏渲染组件
 */
class MiniGameRenderView : FrameLayout, NotifyExitListener {
    /**
     * Null until a start method runs and again after onDestroy, so lifecycle calls in those
     * windows are skipped.
     */
    private var uiProxy: IUIProxy? = null
    private var appInfo: MiniAppInfo? = null
    /**
     * Read only inside a start method, so it must be set before starting to reach the proxy.
     */
    private var orientationChangeListener: OrientationChangeListener? = null
    private var notifyExitListener: NotifyExitListener? = null
    private lateinit var activity: Activity

    constructor(context: Context) : super(context) {
        initRenderView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initRenderView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initRenderView(context)
    }

    /**
     * Called by the GameRenderUIProxy registered in a start method; forwards the flags unchanged
     * and drops them when no host listener is set.
     */
    override fun doExit(isForce: Boolean, needConfirm: Boolean, isSwitch: Boolean) {
        notifyExitListener?.doExit(isForce, needConfirm, isSwitch)
    }

    /**
     * 生命周期方法
     */
    open fun onDestroy() {
        // Detaches from the activity captured at construction, then drops the proxy so later
        // lifecycle calls do nothing.
        uiProxy?.onDetachActivity(activity)
        uiProxy = null
        orientationChangeListener = null
    }

    open fun onPause() {
        uiProxy?.onMiniPause()
    }

    open fun onResume() {
        uiProxy?.onMiniResume()
    }

    open fun onStart() {
        uiProxy?.onMiniStart()
    }

    open fun onStop() {
        uiProxy?.onMiniStop()
    }

    open fun initRenderView(context: Context) {
        MiniSDK.init(context.applicationContext)
        // The context must be an Activity; any other context makes this cast throw during
        // construction.
        activity = context as Activity
        this.setBackgroundColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * 设置退出监听
     */
    open fun setNotifyExitListener(listener: NotifyExitListener) {
        this.notifyExitListener = listener
    }

    /**
     * 设置屏幕旋转监听
     */
    open fun setOrientationChangeListener(listener: OrientationChangeListener) {
        this.orientationChangeListener = listener
    }

    /**
     * 启动小游戏
     *
     * @param appId  小游戏 appId
     * @param launchParam 小游戏启动参数
     * @param ext 启动过程信息监听
     */
    open fun startMiniAppId(
        appId: String, launchParam: LaunchParam = LaunchParam(),
        ext: ExtParams = ExtParams()
    ) {
        // Builds a new app description on each call, replacing the previous one; only the appId is
        // known here.
        appInfo = MiniAppInfo().also {
            it.appId = appId
            it.setEngineType(1)
            it.launchParam.apply {
                isRenderMode = true
                isFakeAppInfo = true
                miniAppId = appId
                // Copies the caller's extendData only when it is non-empty, so a null or empty
                // value leaves the app info's own value in place.
                if (!launchParam.extendData.isNullOrEmpty()) {
                    it.extendData = launchParam.extendData
                }
                scene = ext.scene
            }
        }

        // Carries the app info and the wrapped result receiver to the proxy after it is attached.
        val intent = Intent().also {
            it.putExtra("KEY_APPINFO", appInfo)
            it.putExtra("receiver", MiniSDKStartResultWrapper(ext.resultReceiver, context))
        }

        uiProxy = AppLoaderFactory.g().miniAppEnv.getUIProxy(appInfo).apply {
            (this as? GameRenderUIProxy)?.run {
                orientationChangeListener?.let {
                    setOrientationChangeListener(it)
                }
            }
        }.also {
            (it as? GameRenderUIProxy)?.run {
                // Registers this view rather than the host listener, so exits pass through doExit,
                // and a host listener set after starting still receives them.
                setNotifyExitListener(this@MiniGameRenderView)
            }
        }

        uiProxy?.run {
            // The proxy is attached with this view as its container before the intent with the app
            // info is delivered.
            onAttachActivity(activity, null, this@MiniGameRenderView)
            onIntentUpdate(intent)
        }
    }

    /**
     * 启动小游戏
     *
     * @param link  小游戏链接
     * @param launchParam 小游戏启动参数
     * @param ext 启动过程信息监听
     */
    open fun startMiniAppLink(
        link: String, launchParam: LaunchParam = LaunchParam(),
        ext: ExtParams = ExtParams()
    ) {
        appInfo = MiniAppInfo().also {
            it.link = link
            it.linkType =
                if (!link.startsWith("mqqapi://miniapp/open?")) 0 else 2
            it.setEngineType(1)
            // Unlike the appId path, miniAppId is not set here because only the link is known.
            it.launchParam.apply {
                isRenderMode = true
                isFakeAppInfo = true
                if (!launchParam.extendData.isNullOrEmpty()) {
                    it.extendData = launchParam.extendData
                }
                scene = ext.scene
            }
        }

        val intent = Intent().also {
            it.putExtra("KEY_APPINFO", appInfo)
            it.putExtra("receiver", MiniSDKStartResultWrapper(ext.resultReceiver, context))
        }

        uiProxy = AppLoaderFactory.g().miniAppEnv.getUIProxy(appInfo).apply {
            (this as? GameRenderUIProxy)?.run {
                orientationChangeListener?.let {
                    setOrientationChangeListener(it)
                }
            }
        }.also {
            (it as? GameRenderUIProxy)?.run {
                // Routes exit requests through doExit, as in the appId path.
                setNotifyExitListener(this@MiniGameRenderView)
            }
        }
        uiProxy?.run {
            onAttachActivity(activity, null, this@MiniGameRenderView)
            onIntentUpdate(intent)
        }
    }
}
