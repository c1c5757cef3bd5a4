/*
 * Forwards every activity result, unfiltered, to Tencent.onActivityResultData together with the
 * QQLoginListener, which then receives the outcome of the QQ sign-in.
 */
package app.wxlogin

import android.content.Intent
import com.tencent.qqmini.sdk.launcher.shell.IActivityResultListener
import com.tencent.tauth.Tencent

/** Hands QQ's sign-in result, when it comes back to the activity, to the dialog's QQ listener. */
class QQActivityResultListener(val dialog: LoginDialog, val listener: QQLoginListener) : IActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener)
    }
}
