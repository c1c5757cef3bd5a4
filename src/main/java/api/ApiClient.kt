/*
 * Declares the single call entry point that each bridge side implements.
 */
package api

/**
 * One side of the plugin bridge. call returns null for a method it does not handle.
 */
interface ApiClient {
    fun call(method: String, data: Any?, callback: ((Any?) -> Unit)?): Any?
}
