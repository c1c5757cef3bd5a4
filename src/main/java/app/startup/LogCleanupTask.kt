/*
 * Runs log cleanup through a context held weakly. The run is skipped if the context is gone or no
 * account is set.
 */
package app.startup

import android.content.Context
import app.log.LogCleaner
import com.tencent.qqmini.sdk.core.proxy.ProxyManager
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy
import java.lang.ref.WeakReference

/**
 * Runs [LogCleaner.clean] for the current account, if there is one.
 */
class LogCleanupTask(
    private val contextRef: WeakReference<Context?>,
    private val logDir: String
) : Runnable {
    override fun run() {
        val context = contextRef.get()
        if (context != null) {
            // A null account becomes the empty string, which the check below treats as no account.
            val account =
                if (ProxyManager.get(MiniAppProxy::class.java).account != null) ProxyManager.get(
                    MiniAppProxy::class.java
                ).account else ""
            if (account.isNotEmpty()) {
                // The size passed is 10 × 1024 × 1024 = 10,485,760, given to LogCleaner.clean with
                // the account and directory.
                LogCleaner.clean(
                    context,
                    account, logDir, 10 * 1024 * 1024
                )
            }
        }
    }
}
