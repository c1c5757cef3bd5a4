/*
 * Start callback for retries that only logs whether the retry succeeded.
 */
package game.torlaza

import com.tencent.qqmini.sdk.launcher.log.QMLog

object RetryResultCallback : (Boolean, String) -> Unit {
    override fun invoke(isSuccess: Boolean, msg: String) {
        QMLog.d("TorlaZaPage", "onRetryGame isSuccess:$isSuccess")
    }
}
