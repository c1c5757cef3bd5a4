/*
 * A single callback reports a load failure with an error code, a message and a retry flag.
 */
package game.torlaza

/**
 * The cloud game's overlay as the page and the plugin client see it.
 */
interface FloatView {
    fun onLoadError(errorCode: Int, msg: String, retryFlag: Boolean)
}
