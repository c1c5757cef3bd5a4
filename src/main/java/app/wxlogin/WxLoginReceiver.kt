/*
 * A broadcast receiver that reads an OpenSdkLoginInfo from the KEY_OPENSDKINFO extra and passes it
 * to the dialog's finishLogin. With no such extra, it hides the dialog's loading state and clears
 * its in-progress flag.
 */
package app.wxlogin

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo

/**
 * Takes WeChat's sign-in result (the broadcast mini_game_wx_login_action) to the login dialog:
 * a login ends it (1); a cancel or failure brings back its choice of channels.
 */
class WxLoginReceiver(val dialog: LoginDialog, val activity: Activity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The single-argument getParcelableExtra overload is deprecated on newer API levels, and
        // its warning is suppressed here.
        @Suppress("DEPRECATION")
        val info = intent.getParcelableExtra<OpenSdkLoginInfo>("KEY_OPENSDKINFO")
        if (info != null) {
            dialog.finishLogin(info, 1, null)
        } else {
            dialog.setLoadingVisible(false)
            LoginDialog.setLoginInProgress(dialog, false)
        }
    }
}
