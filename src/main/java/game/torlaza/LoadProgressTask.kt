/*
 * Runnable that shows one load stage's progress in the floating view's loading tip. From 99
 * percent on, it also checks the network type and hides the loading view.
 */
package game.torlaza

import android.content.IntentFilter
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.tencent.qqmini.sdk.launcher.log.QMLog
import network.NetworkUtil
import app.torlaza.control.NetworkTipControlView

class LoadProgressTask(val page: TorlaZaPage, val stage: Int) : Runnable {
    override fun run() {
        val floatView = page.mFloatingView
        // The percentage comes from launchState, which TorlaZaPage shares and resets on retry.
        val progress = page.launchState.updateProgress(stage)
        QMLog.d("TorlaZaFloatView", "onLoadProgress")

        val controlView = floatView.loadingControlView
        // Loading tip with the percentage highlighted
        val tipText = SpannableString("正在为你开启游戏，请耐心等待($progress%)")
        // Index 15 is just past the opening bracket, so at 42% the span runs from 15 to 17 and
        // colours only the digits.
        tipText.setSpan(
            ForegroundColorSpan(Color.parseColor("#0099FF")),
            15,
            "正在为你开启游戏，请耐心等待($progress".length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        controlView.tipText.text = tipText
        // Clears the retry listener that an earlier onLoadError may have set.
        controlView.tipText.setOnClickListener(null)
        controlView.progressBar.visibility = View.GONE
        controlView.normalProgressLayout.visibility = View.VISIBLE
        controlView.guildLayout.visibility = View.GONE
        // The tip area is 80 dp, scaled by the view's density.
        controlView.setTipHeight((controlView.density * 80.0f).toInt())
        controlView.maxProgress = progress
        controlView.handler.sendEmptyMessage(255)

        if (progress >= 99) {
            val tipView = floatView.networkTipView
            // networkType is static, so every NetworkTipControlView sees this value.
            NetworkTipControlView.networkType = NetworkUtil.getActiveNetworkType(tipView.tipsLayout.context)
            QMLog.d(
                "TorlaZa_NetWorkTipControlView",
                "getActiveNetworkType sCurrentNetType:" + NetworkTipControlView.networkType
            )
            // Each network type queues its own set of handler messages to the tip view.
            when (NetworkTipControlView.networkType) {
                0 -> {
                    tipView.handler.sendEmptyMessage(262)
                    tipView.handler.sendEmptyMessage(255)
                }
                1 -> {
                    tipView.handler.sendEmptyMessage(262)
                }
                else -> {
                    tipView.handler.sendEmptyMessage(261)
                    tipView.handler.sendEmptyMessage(255)
                }
            }
            // The null check keeps a single connectivity receiver registered across repeated runs.
            if (tipView.receiver == null) {
                tipView.receiver = tipView.NetworkChangeReceiver()
                tipView.tipsLayout.context.registerReceiver(
                    tipView.receiver,
                    IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                )
            }
            floatView.loadingControlView.setLoadingVisible(false, true)
        }
        // Below 99 the loading view stays visible; at 99 or more this repeats the hide above.
        floatView.loadingControlView.setLoadingVisible(progress < 99, true)
    }
}
