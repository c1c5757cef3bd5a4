/*
 * loadPath first registers the bridge with the listener so it can add API clients. It then loads
 * the plugin's classes with a DexClassLoader over the given file and builds the entry object. The
 * plugin receives host, an ApiClient that asks each added client in order and returns the first
 * non-null answer. Outgoing calls go through callJs, while callJsWithActivity and call are
 * shorthands. A failed load leaves plugin as it was.
 */
package jsbridge

import android.app.Activity
import api.ApiClient
import com.tencent.qqmini.sdk.launcher.log.QMLog
import dalvik.system.DexClassLoader
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loads a code plugin from its installed path and carries calls both ways: callJs hands a method
 * and its parameters to the plugin, and the plugin calls the API clients added by addJsApi.
 */
class JsBridge(private val listener: JsBridgeListener) : JsApiExport {
    /**
     * A copy-on-write list, so host can iterate it while clients are still being added.
     */
    private val apiClients = CopyOnWriteArrayList<ApiClient>()
    private val host = object : ApiClient {
        override fun call(method: String, data: Any?, callback: ((Any?) -> Unit)?): Any? =
            apiClients.firstNotNullOfOrNull { it.call(method, data, callback) }
    }
    var plugin: ApiClient? = null
        private set

    /**
     * The plugin's entry class is "<name in lower case>.PluginEntry", made with (Activity, the
     * host's ApiClient, params). A plugin that fails to load is logged and calls to it do nothing.
     */
    fun loadPath(activity: Activity, path: String, name: String, params: HashMap<String, Any?>) {
        // Registering before the class is loaded lets listeners add clients before the plugin's
        // constructor can call host.
        listener.registerJsApi(this)
        try {
            val loader = DexClassLoader(path, activity.codeCacheDir.path, null, javaClass.classLoader)
            plugin = loader.loadClass(name.lowercase() + ".PluginEntry")
                .getConstructor(Activity::class.java, ApiClient::class.java, Map::class.java)
                .newInstance(activity, host, params) as ApiClient
        } catch (e: Exception) {
            QMLog.e("JsBridge", "loadPath $path failed", e)
        }
    }

    fun addJsApi(factory: () -> ApiClient) {
        apiClients.add(factory())
    }

    fun callJs(method: String, params: Map<String, Any?>): Any? = plugin?.call(method, params, null)

    /**
     * params + pair builds a new map in which any existing activity entry is replaced, and the
     * caller's map is left unchanged.
     */
    fun callJsWithActivity(method: String, activity: Activity, params: Map<String, Any?>): Any? =
        callJs(method, params + ("activity" to activity))

    fun call(method: String, params: Map<String, Any?> = emptyMap()): Any? = callJs(method, params)
}
