/*
 * Builds a dialog but does not show it. The dialog cannot be cancelled and shows the privacy text
 * as its message, so only its two buttons end it. The refuse button goes straight to onRefuse,
 * while confirm reports the consent before it calls onConfirm.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import app.request.PrivacyInfoManager;
import bean.PrivacyInfo;
import cn.dradaria.minigame.R;
import listener.PrivacyDialogListener;

/**
 * Shows an updated privacy policy; agreeing records it with the server.
 */
public class PrivacyDialog {
    public static Dialog create(Activity activity, final PrivacyDialogListener listener, PrivacyInfo info) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.game_center_privacy)
                .setMessage(String.valueOf(info.getPrivacy()))
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (d, which) -> listener.onRefuse())
                .setPositiveButton(R.string.comfirm, (d, which) -> {
                    // The report is started before onConfirm runs, so it has already begun
                    // whatever the listener does next.
                    PrivacyInfoManager.getInstance().reportPrivacy();
                    listener.onConfirm();
                })
                .create();
    }
}
