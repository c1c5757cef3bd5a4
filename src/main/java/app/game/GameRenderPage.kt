/*
 * A game page that holds the GameSession built from its mini-app context, plus the surface and
 * root views that GameRenderView fills in when it inflates the game layout. Page size and
 * orientation are read from those fields. The ad, entrance and monitor-panel operations all return
 * false.
 */
package app.game

import android.view.SurfaceView
import android.view.ViewGroup

import com.tencent.mobileqq.triton.filesystem.GamePackage
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext
import com.tencent.qqmini.sdk.launcher.core.model.AppPageInfo
import com.tencent.qqmini.sdk.launcher.core.model.FloatDragAdInfo
import com.tencent.qqmini.sdk.launcher.core.model.PendantAdInfo
import com.tencent.qqmini.sdk.launcher.log.QMLog

import app.session.GameSession
import app.session.GameSessionFactory

import app.page.AbstractGamePage

import org.json.JSONObject

class GameRenderPage : AbstractGamePage() {
    @JvmField
    var gameSession: GameSession? = null
    @JvmField
    var surfaceView: SurfaceView? = null
    @JvmField
    var rootView: ViewGroup? = null

    override fun attachContext(miniAppContext: IMiniAppContext) {
        super.attachContext(miniAppContext)
        // Each attach replaces the session with a new one built from the given context.
        this.gameSession = GameSessionFactory.create(miniAppContext)
    }

    override fun getGamePackage(): GameSession? {
        // The log records only whether a session exists, not its contents.
        QMLog.i("GameRenderPage", "getGamePackage=${gameSession != null}")
        return this.gameSession
    }

    override fun getRootView(): ViewGroup? {
        return this.rootView
    }

    override fun getPageInfo(args: Int): AppPageInfo {
        // Both sizes are 0 until a surface view has been set; args is not used.
        return AppPageInfo.Builder()
            .setSurfaceViewHeight(this.surfaceView?.height ?: 0)
            .setSurfaceViewWidth(this.surfaceView?.width ?: 0)
            .build()
    }

    override fun getPageOrientation(): String {
        // Any value other than LANDSCAPE gives "portrait", and so does a null session or render
        // package.
        return if (gameSession?.renderPackage?.orientation == GamePackage.Orientation.LANDSCAPE) {
            "landscape"
        } else {
            "portrait"
        }
    }

    override fun operateFloatDragAd(operate: String?, adInfo: FloatDragAdInfo?): Boolean {
        return false
    }

    override fun operatePendantAd(operate: String?, adInfo: PendantAdInfo?): Boolean {
        return false
    }

    override fun setMiniAIOEntranceVisible(visible: Boolean, extra: JSONObject?): Boolean {
        return false
    }

    override fun toggleMonitorPanel(): Boolean {
        return false
    }
}
