/*
 * Fetches the app icon off the UI thread and then posts a task to the UI handler that sets it on
 * the dialog's icon view. The dialog is held only through a weak reference, so a dialog that has
 * been collected by then is simply skipped.
 */
package app.privacy

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.dialog.AuthDialog
import com.tencent.qqmini.sdk.core.manager.ThreadManager
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import java.lang.ref.WeakReference

class AppIconLoader(dialog: AuthDialog) : Runnable {
    val dialogRef: WeakReference<AuthDialog>

    init {
        this.dialogRef = WeakReference(dialog)
    }

    override fun run() {
        val proxy: MiniAppProxy? = ProxyManager.get(MiniAppProxy::class.java)

        // A missing proxy or icon ends the task silently.
        if (proxy != null) {
            val icon: Drawable? = proxy.getAppIcon()
            if (icon != null) {
                ThreadManager.getUIHandler().post(object : Runnable {
                    override fun run() {
                        val dialog: AuthDialog? = dialogRef.get()

                        if (dialog != null) {
                            val iconView: ImageView? = dialog.iconView
                            iconView?.setImageDrawable(icon)
                        }
                    }
                })
            }
        }
    }
}
