/*
 * Dismisses the confirmation first, then the prize dialog it holds, then reports the outcome.
 */
package app.minigame.ui;

import android.content.DialogInterface;

import raffle.RaffleManager;

/**
 * The close confirmation's right button: the prize is given up, the prize dialog closes and the
 * raffle ends with "close".
 */
public class CloseRightButtonListener implements DialogInterface.OnClickListener {
    public final RaffleSuccessDialog dialog;

    public CloseRightButtonListener(RaffleSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface confirm, int which) {
        confirm.dismiss();
        dialog.dismiss();
        // The manager hears "close" only when the prize dialog's listener is RaffleManager's own
        // implementation; any other listener gets no notice from this button.
        if (dialog.listener instanceof RaffleManager.RaffleSuccessListenerImpl) {
            ((RaffleManager.RaffleSuccessListenerImpl) dialog.listener).manager.notifyResult("close");
        }
    }
}
