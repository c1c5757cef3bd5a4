/*
 * init must run before getDynamicPath, because it fixes the plugin file under the app's files
 * directory. Without init, the path is always reported as unavailable. getDynamicPath posts its
 * check to the UI handler and answers either true with a JSON path or false with null. startGame
 * reuses or creates the page for the runtime and relays the page's success flag and message back
 * as errMsg JSON.
 */
package game.torlaza

import android.view.ViewGroup
import com.tencent.mobileqq.triton.engine.GameLaunchCallback
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.launcher.AppLoaderFactory
import com.tencent.qqmini.sdk.launcher.core.BaseRuntime
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult
import com.tencent.qqmini.sdk.launcher.core.proxy.YunGameProxy
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * The app's cloud-game proxy: it keeps one TorlaZaPage per game runtime and says where the
 * streaming plugin is installed (files/torlaza/torlaZa.apk).
 */
class YunGameProxyImpl : YunGameProxy {
    /**
     * Only startGame adds entries, and a later start with the same runtime reuses its page.
     */
    private val pages = HashMap<BaseRuntime, TorlaZaPage>()
    private var pluginFile: File? = null

    override fun init() {
        pluginFile = File(AppLoaderFactory.g().context.filesDir, "torlaza/torlaZa.apk")
    }

    /** Answers on the main thread's next turn, so starts made meanwhile wait for the same answer. */
    override fun getDynamicPath(result: AsyncResult) {
        val file = pluginFile
        ThreadManager.getUIHandler().post {
            // isFile is false both for a missing file and for a directory, so either case answers
            // false.
            if (file != null && file.isFile) {
                result.onReceiveResult(true, JSONObject().put("path", file.path))
            } else {
                result.onReceiveResult(false, null)
            }
        }
    }

    override fun startGame(runtime: BaseRuntime, container: ViewGroup, options: JSONObject,
                           launchCallback: GameLaunchCallback?, result: AsyncResult) {
        val page = pages.getOrPut(runtime) { TorlaZaPage(runtime.attachedActivity, runtime.miniAppInfo, runtime) }
        page.start(TorlaZaOptions.from(options), container, launchCallback) { isSuccess, msg ->
            result.onReceiveResult(isSuccess, JSONObject().put("errMsg", msg))
        }
    }
}
