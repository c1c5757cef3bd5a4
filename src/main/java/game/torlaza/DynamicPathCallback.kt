package game.torlaza

import android.view.ViewGroup
import com.tencent.mobileqq.triton.engine.GameLaunchCallback
import com.tencent.mobileqq.triton.statistic.FirstFrameStatistic
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.log.QMLog
import jsbridge.JsBridge
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads the returned path into a fresh JsBridge and marks the page ready.
 */
class DynamicPathCallback(
    val page: TorlaZaPage,
    val launchCallback: GameLaunchCallback?,
    val isLandscape: Boolean,
    val rootView: ViewGroup
) : AsyncResult {
    override fun onReceiveResult(isSuccess: Boolean, result: JSONObject?) {
        QMLog.i("TorlaZaPage", "getDynamicPath path:$result")
        // First frame is reported on every result, success or not, with zero stats.
        launchCallback?.onFirstFrame(FirstFrameStatistic(0, 0))

        if (isSuccess && result != null) {
            val path = result.optString("path")

            page.jsBridge = JsBridge(page)
            page.jsBridge!!.loadPath(page.activity, path, "torlaZa", HashMap())
            page.jsBridge!!.callJsWithActivity("initTorlaZa", page.activity, mapOf(
                "isLandscape" to isLandscape,
                "miniAppInfo" to page.miniAppInfo,
                "rootView" to rootView,
            ))
            // Set only after initTorlaZa is sent; commands before this were dropped.
            page.isReady = true
        }
        // Pending results are notified on both outcomes with a null payload, and then dropped, so
        // a later start asks for the path again.
        val results = page.pendingResults
        page.pendingResults = CopyOnWriteArrayList()
        for (pendingResult in results) {
            pendingResult.onReceiveResult(isSuccess, null)
        }
    }
}
