/*
 * Opens a browser screen for the mini-app SDK. A registered QQCustomizedProxy handles the request
 * and its result is returned. Otherwise the intent goes to MiniFragmentLauncher with the requested
 * fragment type.
 */
package app.browser

import android.content.Context
import android.content.Intent
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.QQCustomizedProxy
import com.tencent.qqmini.sdk.launcher.log.QMLog
import com.tencent.qqmini.sdk.launcher.ui.MiniFragmentLauncher

object BrowserHelper {

    @JvmStatic
    fun openInBrowser(
        context: Context?,
        intent: Intent?,
        fragmentType: MiniFragmentLauncher.FragmentType
    ): Boolean {
        val qqCustomizedProxy =
            ProxyManager.get(QQCustomizedProxy::class.java)
        return if (qqCustomizedProxy != null) {
            qqCustomizedProxy.startBrowserActivity(context, intent)
        } else if (context == null) {
            // Without a proxy the only way to launch needs a context, so a null context fails with
            // false.
            QMLog.e("MiniBrowserHelper", "startBrowserActivity not in qq and context is null")
            false
        } else {
            var finalIntent = intent
            // A null intent is replaced by an empty one so the window-feature extra can still be
            // set.
            if (finalIntent == null) {
                finalIntent = Intent()
            }
            finalIntent.putExtra("public_fragment_window_feature", 1)
            MiniFragmentLauncher.start(context, finalIntent, fragmentType)
            // True only means the start call was made; its outcome is not checked here.
            true
        }
    }
}
