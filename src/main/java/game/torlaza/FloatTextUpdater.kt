/*
 * Runnable that passes a load error, with a null message turned into an empty one, to the page's
 * floating view.
 */
package game.torlaza

class FloatTextUpdater(val page: TorlaZaPage, val type: Int, val msg: String?) : Runnable {
    override fun run() {
        page.mFloatingView.onLoadError(type, msg ?: "", true)
    }
}
