package jsbridge

/**
 * A bridge that takes the host's API clients.
 */
interface JsApiExport
