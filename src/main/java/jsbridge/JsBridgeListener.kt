/*
 * Implemented by the owner of a JsBridge, which passes itself in during loadPath.
 */
package jsbridge

interface JsBridgeListener {
    /** Called when a plugin is loaded, to add the host's API clients to export. */
    fun registerJsApi(export: JsApiExport)
}
