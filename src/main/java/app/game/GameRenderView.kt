/*
 * A page view for a mini game that owns one GameRenderPage, created by createGamePage, and builds
 * that page's views in inflateGameView. Inflation stores the activity and root view on the page
 * and sends a game action through the page's mini-app context. It then adds the game layout with
 * its SurfaceView at index 0 and appends the navigation bar. onRuntimeDetachActivity clears the
 * root view and the page's references, and most other lifecycle callbacks do nothing.
 */
package app.game

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation

import app.session.GameSession

import app.page.AbstractPageView

import app.resources.LayoutRes
import app.resources.ViewIds

import gameaction.GameAction

import com.tencent.qqmini.sdk.launcher.core.IPage
import com.tencent.qqmini.sdk.launcher.model.MiniAppInfo

@Instrumented
class GameRenderView(private val context: Context) : AbstractPageView(context) {
    private var gamePage: GameRenderPage? = null

    override fun onDetach() {
    }

    override fun onScale(scale: Float) {
    }

    override fun onActivityAttached(act: Activity) {
    }

    override fun inflateGameView(activity: Activity?, rootView: ViewGroup?) {
        if(activity == null || rootView == null){
            return
        }
        // If createGamePage has not run yet, gamePage is null and nothing is inflated.
        val page = this.gamePage ?: return
        page.activity = activity
        page.rootView = rootView
        val newGameRenderSwitchPage = GameAction.create(
            2031,
            null
        )
        page.miniAppContext?.performAction(newGameRenderSwitchPage)

        val inflater = LayoutInflater.from(rootView.context)
        val layout = if (inflater !is LayoutInflater) {
            inflater.inflate(LayoutRes.mini_sdk_game_layout, rootView, false)
        } else {
            XMLParseInstrumentation.inflate(inflater, LayoutRes.mini_sdk_game_layout, rootView, false)
        }
        val gameLayout = layout as ViewGroup
        // This cast throws if the layout has no view with this id or if that view is not a
        // SurfaceView.
        val surfaceView = gameLayout.findViewById<View>(ViewIds.mini_sdk_game_layout_surface_view) as SurfaceView
        // Media-overlay Z order places this surface above the window's other surface views but
        // still behind the window itself.
        surfaceView.setZOrderMediaOverlay(true)
        page.surfaceView = surfaceView
        // Index 0 places the game layout beneath any existing children and beneath the navigation
        // bar added next.
        rootView.addView(gameLayout,0)

        val navigationBar = page.navigationBar
        if(null != navigationBar) {
            rootView.addView(navigationBar)
        }
    }

    override fun getContext(): Context {
        return this.context
    }

    override fun getPage(): IPage? {
        return gamePage
    }

    override fun getPage(args: Int): IPage? {
        return gamePage
    }

    override fun onPageEvent(event: String?, data: String?, flag: Boolean) {

    }

    override fun getGamePackage(): GameSession? {
        // This delegates to the page, so it returns null until createGamePage has run.
        return gamePage?.getGamePackage()
    }

    override fun isMiniGame(): Boolean {
        return true
    }

    override fun isOrientationLandscape(): Boolean {
        return false
    }

    override fun onAppInfoChanged(appInfo: MiniAppInfo?) {

    }

    override fun getSurfaceView(): SurfaceView? {
        return gamePage?.surfaceView
    }

    override fun onAppInfoLoaded(appInfo: MiniAppInfo?) {

    }

    override fun createGamePage() {
        val pageView = GameRenderPage()
        // The view passes itself as the page's mini-app context, and attachContext builds the
        // page's game session from it.
        pageView.attachContext(this)
        this.gamePage = pageView
    }

    override fun onPause() {

    }

    override fun onBackPress(): Boolean {
        return false
    }

    override fun onRuntimeCreate() {
    }

    override fun onRuntimeDetachActivity(activity: Activity?) {
        gamePage?.let {
            // This removes every child, including the game layout and navigation bar, then drops
            // the page's root view and activity references; the page and its session stay in place
            // for a later inflate.
            it.rootView?.removeAllViews()
            it.rootView = null
            it.activity = null
        }
    }

    override fun onResume() {

    }

    override fun onDestroy() {

    }
}
