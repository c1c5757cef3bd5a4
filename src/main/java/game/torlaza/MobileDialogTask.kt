/*
 * A Runnable, so it can be posted to a handler; running it shows the view's mobile network dialog.
 */
package game.torlaza

/**
 * Shows the mobile-data dialog; its buttons answer the page's onUseMobileData and onExit.
 */
class MobileDialogTask(val floatView: TorlaZaFloatView) : Runnable {
    override fun run() {
        floatView.mobileNetworkDialog.show()
    }
}
