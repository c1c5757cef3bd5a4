/*
 * Routes named calls arriving through the ApiClient interface to the page's UI and runtime. A few
 * names are handled directly in call; any other name whose payload is null or a String goes to
 * dispatchMethod, which parses it as a JSON object first. Most handled branches return Unit, while
 * unknown names, wrong payload types and missing data return null. Nearly every branch casts
 * page.floatingView to TorlaZaFloatView and updates its loading, setting or network-tip views.
 * Start-game callbacks waiting in page.callbacks are keyed by callbackId and are answered here.
 */
package game.torlaza

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import com.tencent.qqmini.sdk.action.PageAction
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.action.ServiceSubscribeEvent
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.core.proxy.QQCustomizedProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.utils.DisplayUtil

import app.torlaza.control.NetworkTipControlView
import app.torlaza.control.SettingControlView
import api.ApiClient

import org.json.JSONObject

import kotlin.math.ceil

class TorlaZaClient(val page: TorlaZaPage) : ApiClient {

    /**
     * Every call is logged first. The when picks a branch by method name; the casts to
     * TorlaZaFloatView throw ClassCastException if floatingView is some other type.
     */
    override fun call(method: String, data: Any?, callback: ((Any?) -> Unit)?): Any? {
        QMLog.i("TorlaZaPluginClient", "call client, method:" + method + " params:" + data)

        when(method){
            "getOAID" -> {
                val customizedProxy = ProxyManager.get(QQCustomizedProxy::class.java)
                // With no QQCustomizedProxy available, the callback gets errCode -1 at once. call
                // then returns whatever invoke returns: Unit, or null when there is no callback.
                if (customizedProxy == null) {
                    return callback?.invoke(JSONObject().put("errCode", -1))
                }
                // The OAID arrives later through OAIDCallback, so the Unit returned here only
                // means the request was started.
                customizedProxy.getOAID(true, OAIDCallback(callback))
                return Unit
            }
            "getMenuPosition" -> {
                val displayMetrics = DisplayUtil.getDisplayMetrics(page.activity)
                val density = displayMetrics.density
                // Width in dp, for example 1080 px at density 2.75 gives 392.73, which rounds to
                // 393, becomes 393.5 as a Float and truncates back to 393.
                val dpWidth = (Math.round(displayMetrics.widthPixels / density.toDouble()) + 0.5f).toInt()

                val menuPositionSource = page.menuPositionSource
                val menuPosition: String? = menuPositionSource?.position

                // A null or empty position is returned unchanged. Otherwise the stored string must
                // be a valid JSON object, or the JSONObject constructor throws JSONException;
                // windowWidth is added and the object is serialized again.
                return if (menuPosition.isNullOrEmpty()) {menuPosition} else JSONObject(menuPosition).put("windowWidth",dpWidth).toString()
            }
            "onGameViewAttached" -> {
                // Only a View payload is handled; any other payload returns null without touching
                // the layout.
                if (data !is View) {
                    return null
                }
                val view = page.floatingView as TorlaZaFloatView
                val gameViewIndex = view.rootView.indexOfChild(data)
                // indexOfChild returns -1 when the view is not a direct child of rootView, and
                // then the order is left alone.
                if (gameViewIndex >= 0) {
                    // data's index is read again once settingView is out, so settingView goes right
                    // after data in child order and draws on top of it.
                    view.rootView.removeView(view.settingView)
                    view.rootView.addView(view.settingView, view.rootView.indexOfChild(data) + 1)
                }
                return Unit
            }
            "onNoLeftTime" -> {
                val floatingView = page.floatingView as TorlaZaFloatView
                // onNoLeftTime replaces the loading tip with a fixed notice, hides the progress
                // widgets and the guild layout, and shows the loading panel.
                floatingView.settingView.hideSettingControl(false)
                val controlView = floatingView.loadingControlView
                controlView.tipText.text =
                    "温馨提示\n今日小游戏体验时长已达上限，\n建议下载手游APP继续游戏。"
                // The click listener is cleared so the notice cannot trigger any earlier tip
                // action.
                controlView.tipText.setOnClickListener(null)
                controlView.progressBar.visibility = View.GONE
                controlView.normalProgressLayout.visibility = View.GONE
                controlView.guildLayout.visibility = View.GONE
                // The tip height is 100 dp in pixels, for example 300 px at density 3.
                controlView.setTipHeight((controlView.density * 100).toInt())
                floatingView.loadingControlView.setLoadingVisible(true, true)

                return Unit
            }
            else -> {
                // The cast is safe because null and String are the only payloads let through.
                if (data == null || data is String) {
                    return dispatchMethod(method, data as String?, callback)
                }
                return null
            }
        }
    }

    /**
     * On success with a non-null result, errCode 0 is put into the received object itself and that
     * object is passed on. Otherwise a new object with errCode -1 is sent. A null callback means
     * nothing is delivered.
     */
    class OAIDCallback(private val callback: ((Any?) -> Unit)?) : AsyncResult {
        override fun onReceiveResult(isSuccess: Boolean, result: JSONObject?) {
            if (!isSuccess || result == null) {
                callback?.invoke(JSONObject().put("errCode", -1))
                return
            }
            callback?.invoke(result.put("errCode", 0))
        }

    }

    /**
     * Null data returns null before any branch runs. A string that is not a JSON object makes the
     * JSONObject constructor throw JSONException, and this method does not catch it.
     */
    fun dispatchMethod(method: String, data: String?, callback: ((Any?) -> Unit)?): Any? {
        val json =
            data?.let { JSONObject(it) }
                ?: return null

        when(method){
            "onLoadProgress" -> {
                // A missing progressStatus reads as 0. The update is posted to the UI handler
                // because the call may arrive on another thread.
                val progressStatus = json.optInt("progressStatus")
                ThreadManager.getUIHandler().post(LoadProgressTask(page, progressStatus))
            }
            "onLoadError" -> {
                val floatingView = page.floatingView as TorlaZaFloatView

                // Missing keys default to 0, an empty string and false.
                floatingView.onLoadError(json.optInt("errCode"), json.optString("errMsg"), json.optBoolean("needStopGame"))
            }
            "onScreenChange" -> {
                val floatingView = page.floatingView as TorlaZaFloatView

                val isLandScape = json.optBoolean("isLandScape")
                QMLog.d("TorlaZaFloatView", "onScreenChange isLandScape:" + isLandScape)
                val networkTipView = floatingView.networkTipView
                // Margins change only for landscape; a portrait value leaves the three layouts as
                // they are.
                if (isLandScape) {
                    // move the network tips below the top area in landscape
                    val density = networkTipView.wifiDisconnectLayout.resources.displayMetrics.density
                    val layoutParams = networkTipView.wifiDisconnectLayout.layoutParams as FrameLayout.LayoutParams
                    // 90 dp in pixels, for example 180 px at density 2; all three tip layouts get
                    // the same value. Assigning layoutParams back makes each view request a new
                    // layout.
                    val topMargin = (density * 90.0f).toInt()
                    layoutParams.topMargin = topMargin
                    networkTipView.wifiDisconnectLayout.layoutParams = layoutParams
                    val mobileSlowParams = networkTipView.mobileSlowLayout.layoutParams as FrameLayout.LayoutParams
                    mobileSlowParams.topMargin = topMargin
                    networkTipView.mobileSlowLayout.layoutParams = mobileSlowParams
                    val noWifiParams = networkTipView.noWifiLayout.layoutParams as FrameLayout.LayoutParams
                    noWifiParams.topMargin = topMargin
                    networkTipView.noWifiLayout.layoutParams = noWifiParams
                }
                val controlView = floatingView.loadingControlView
                // updateTipMargin runs only when the orientation actually flips, and then the
                // flag is stored so repeats are ignored.
                if (controlView.isLandscape != isLandScape) {
                    controlView.updateTipMargin(isLandScape)
                    controlView.isLandscape = isLandScape
                }
                QMLog.d("TorlaZa_LoadingControlView", "onScreenChange isLandScape:" + controlView.isLandscape)
            }
            "onQueue" -> {
                val floatingView = page.floatingView as TorlaZaFloatView

                json.optInt("status")
                val index = json.optInt("index")
                json.optInt("total")
                val waitSec = json.optInt("waitSec")
                json.optString("msg")
                json.optLong("startQueueTime")
                QMLog.d("TorlaZaFloatView", "onQueue")
                val controlView = floatingView.loadingControlView
                // The wait rounds up to whole minutes: 61 s gives 1.02, so 2 minutes, and 0 s
                // gives 0.
                val waitMinutes = ceil(waitSec / 60.0f).toInt()
                val queueText = SpannableString("游戏太火热啦\n当前排队第" + index + "位，预计等待" + waitMinutes + "分钟")
                // highlight the queue position and the waiting minutes
                queueText.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0099FF")), 12,
                    ("游戏太火热啦\n当前排队第" + index).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Both spans cover only the digits. With index 37 and 3 minutes, the prefix is 12
                // characters long, so the first span is 12 to 14. The text after the index adds 6
                // characters, so the second span is 20 to 21.
                queueText.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0099FF")),
                    ("游戏太火热啦\n当前排队第" + index + "位，预计等待").length,
                    ("游戏太火热啦\n当前排队第" + index + "位，预计等待" + waitMinutes).length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                controlView.tipText.text = queueText
                controlView.tipText.setOnClickListener(null)
                val coverConfig = controlView.options.coverConfig
                // The guild layout is shown only when the cover config has a non-empty
                // jumpGuildUrl; otherwise its visibility is not changed here.
                if (coverConfig != null && !TextUtils.isEmpty(coverConfig.jumpGuildUrl)) {
                    controlView.guildLayout.visibility = View.VISIBLE
                }
                controlView.progressBar.visibility = View.GONE
                controlView.normalProgressLayout.visibility = View.VISIBLE
                controlView.setTipHeight((controlView.density * 80).toInt())
                controlView.maxProgress = 10
                controlView.handler.sendEmptyMessage(255)
                floatingView.loadingControlView.setLoadingVisible(true, true)

            }
            "onSetQuality" -> {
                val floatingView = page.floatingView as TorlaZaFloatView

                // currentResolution is set before the existing resolutionList is bound again, so
                // the rebinding sees the new selection.
                val quality = parseQuality(json)
                val settingView = floatingView.settingView
                settingView.currentResolution = quality
                settingView.bindResolutions(settingView.resolutionList)
            }
            "onStartGameCallback" -> {
                // A missing callbackId reads as 0. An id with no waiting callback removes nothing
                // and invokes nothing.
                val callbackId = json.optInt("callbackId")
                val errCode = json.optInt("errCode")
                val errMsg = json.optString("errMsg")
                // Each callback is answered once; success means errCode 0.
                page.callbacks.remove(callbackId)?.invoke(errCode == 0, errMsg)
            }
            "onPerformanceChange" -> {
                val floatingView = page.floatingView as TorlaZaFloatView

                val latencyState = json.optInt("latencyState")
                val pVideoRtt = json.optLong("pVideoRtt")
                val pBitrate = json.optLong("pBitrate")
                val pVideoFrameRate = json.optDouble("pVideoFrameRate")
                val settingView = floatingView.settingView
                // The detail texts are updated only while settingMenuState is 3. The bitrate in
                // networkTipView is updated on every call, whatever the menu state.
                if (settingView.settingMenuState == 3) {
                    QMLog.d(
                        "torlaza_SettingControlView",
                        "onPerformanceChange pVideoRtt:" + pVideoRtt + " pBitrate:" + pBitrate
                                + " pVideoFramerate:" + pVideoFrameRate + " latencyState:" + latencyState
                    )
                    settingView.networkTextView.text = pVideoRtt.toString() + "ms"
                    settingView.broadbandTextView.text = SettingControlView.formatSpeed(pBitrate)
                    val networkType = NetworkTipControlView.networkType
                    // Any network type other than 0 and 1 shows broadbandTipTextView and switches
                    // the title. Types 0 and 1 hide the tip and restore the other title.
                    if (networkType != 0 && networkType != 1) {
                        settingView.broadbandTipTextView.visibility = View.VISIBLE
                        settingView.broadbandTitle.text = "流量消耗"
                    } else {
                        settingView.broadbandTipTextView.visibility = View.GONE
                        settingView.broadbandTitle.text = "当前宽带"
                    }
                    // State 1 hides the network tip, while 2 and 3 show it; each state sets its
                    // own color. Any other value leaves the color and the tip as they were.
                    when (latencyState) {
                        1 -> {
                            settingView.networkTextView.setTextColor(Color.parseColor("#15D173"))
                            settingView.networkTipTextView.visibility = View.GONE
                        }
                        2 -> {
                            settingView.networkTextView.setTextColor(Color.parseColor("#FFC300"))
                            settingView.networkTipTextView.visibility = View.VISIBLE
                        }
                        3 -> {
                            settingView.networkTextView.setTextColor(Color.parseColor("#F74C30"))
                            settingView.networkTipTextView.visibility = View.VISIBLE
                        }
                    }
                    // The frame rate is truncated, so 59.9 shows as 59. A missing value reads as
                    // NaN, which converts to 0.
                    settingView.fpsTextView.text = pVideoFrameRate.toInt().toString() + "fps"
                }
                floatingView.networkTipView.tipsText.text = SettingControlView.formatSpeed(pBitrate)
            }
            "onQualityUpdate" -> {
                val qualityList = ArrayList<GameStreamQualityCfg>()
                val jsonArr = json.optJSONArray("qualityCfgs")
                // Without a qualityCfgs array the method returns null, and the resolution list is
                // not rebound.
                if (jsonArr != null) {
                    val length = jsonArr.length()
                    for (i in 0 until length) {
                        qualityList.add(
                            parseQuality(
                                jsonArr.optJSONObject(i)
                            )
                        )
                    }
                    val floatingView = page.floatingView as TorlaZaFloatView
                    // The new list is passed to bindResolutions; currentResolution is not changed
                    // here.
                    floatingView.settingView.bindResolutions(qualityList)
                } else {
                    return null
                }
            }
            "receiveChannelMessage" -> {
                try {
                    // state "message" is added to the payload, which is then forwarded as an
                    // onTorlaZaStateChange event to the current page id. Any exception is logged
                    // and swallowed, and the method still returns Unit.
                    json.put("state", "message")
                    page.runtime.performAction(
                        ServiceSubscribeEvent.obtain(
                            "onTorlaZaStateChange", json.toString(),
                            PageAction.obtain(page.runtime).pageId
                        )
                    )
                } catch (e: Exception) {
                    QMLog.e("TorlaZaPage", "receiveTorlaZaMessage error.", e)
                }
            }
            else -> return null
        }
        // Unit tells call that the name was handled.
        return Unit
    }

    /**
     * Missing keys default to 0, false or an empty string. The arguments are positional, so their
     * order must match the GameStreamQualityCfg constructor.
     */
    fun parseQuality(json: JSONObject): GameStreamQualityCfg {
        return GameStreamQualityCfg(
            json.optInt("pId"),
            json.optInt("pBandwidthMax"),
            json.optInt("pBandwidthMin"),
            json.optBoolean("pIsDefault"),
            json.optString("pName"),
            json.optInt("pFps"),
            json.optInt("pResWidth"),
            json.optInt("pResHeight"),
            json.optBoolean("pForVip"),
            json.optString("pVideoCodec"),
            json.optInt("superResolutionType"))

    }
}
