/*
 * Dismisses only the confirmation it was clicked in. The held prize dialog is not touched, so it
 * stays open behind.
 */
package app.minigame.ui;

import android.content.DialogInterface;

/**
 * The close confirmation's left button: the prize dialog stays open.
 */
public class CloseLeftButtonListener implements DialogInterface.OnClickListener {
    public final RaffleSuccessDialog dialog;

    public CloseLeftButtonListener(RaffleSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface confirm, int which) {
        confirm.dismiss();
    }
}
