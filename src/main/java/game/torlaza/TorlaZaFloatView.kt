/*
 * Owns the cloud game's overlay views. The constructor wires them into rootView once, and
 * onLoadError later turns the loading view into a tappable retry tip. LoadProgressTask and
 * TorlaZaPage reach into these public fields directly.
 */
package game.torlaza

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo
import app.torlaza.control.LoadingControlView
import app.torlaza.control.MobileNetworkDialog
import app.torlaza.control.NetworkTipControlView
import app.torlaza.control.RetryClickListener
import app.torlaza.control.SettingControlView

/**
 * Builds the settings view inside rootView and attaches the mobile-data dialog, network tip and
 * loading control views to it.
 */
class TorlaZaFloatView(
    runtime: BaseRuntime,
    options: TorlaZaOptions,
    rootView: ViewGroup,
    miniAppInfo: MiniAppInfo,
    isLandscape: Boolean
) : FloatView {
    var rootView: ViewGroup
    var settingView: SettingControlView
    var mobileNetworkDialog: MobileNetworkDialog
    var loadingControlView: LoadingControlView
    var networkTipView: NetworkTipControlView

    init {
        this.rootView = rootView

        QMLog.d("TorlaZaFloatView", "TorlaZaFloatView init isLandScape:$isLandscape")

        settingView = SettingControlView(rootView.context, miniAppInfo)
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Index 1 keeps an existing first child beneath the settings view; an empty root just appends.
        if (rootView.childCount > 0) {
            rootView.addView(settingView, 1, layoutParams)
        } else {
            rootView.addView(settingView, layoutParams)
        }

        mobileNetworkDialog = MobileNetworkDialog(rootView.context, isLandscape)
        // The tip and loading views are built around settingView, so it is created first;
        // initSettingView runs only after all three exist.
        networkTipView = NetworkTipControlView(settingView)
        loadingControlView = LoadingControlView(runtime, settingView, options, isLandscape)

        settingView.initSettingView()
    }

    /**
     * retryFlag goes both to the retry listener and to setLoadingVisible.
     */
    override fun onLoadError(errorCode: Int, msg: String, retryFlag: Boolean) {
        settingView.hideSettingControl(false)

        val controlView = loadingControlView
        // The raw error message is toasted only in debug builds; other builds show just the retry
        // tip.
        if (ProxyManager.get(MiniAppProxy::class.java).isDebugVersion) {
            Toast.makeText(controlView.tipText.context, msg, Toast.LENGTH_SHORT).show()
        }
        // Error tip with the "点击" part highlighted; clicking it retries
        val tipText = SpannableString("游戏出错啦，请" + "点击" + "重试")
        // The span from 7 to 9 covers exactly the two characters of 点击.
        tipText.setSpan(
            ForegroundColorSpan(Color.parseColor("#0099FF")),
            7,
            ("游戏出错啦，请" + "点击").length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        controlView.tipText.text = tipText
        controlView.tipText.setOnClickListener(RetryClickListener(controlView, retryFlag))
        controlView.progressBar.visibility = View.GONE
        // Both progress areas are hidden, so only the error tip shows.
        controlView.normalProgressLayout.visibility = View.GONE
        controlView.guildLayout.visibility = View.GONE
        // Uses the same 80-dp height, scaled by density, as the progress tip.
        controlView.setTipHeight((controlView.density * 80.0f).toInt())

        loadingControlView.setLoadingVisible(true, retryFlag)
        QMLog.e("TorlaZaFloatView", "onLoadError errorCode:$errorCode msg:$msg")
    }
}
