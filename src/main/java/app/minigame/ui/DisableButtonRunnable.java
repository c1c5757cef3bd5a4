/*
 * When run, makes the raffle dialog's receive button unclickable and does nothing if the button is
 * null; RaffleSuccessDialog posts it to the UI handler after a successful receive click.
 */
package app.minigame.ui;

import android.widget.Button;

public class DisableButtonRunnable implements Runnable {
    public final RaffleSuccessDialog dialog;

    public DisableButtonRunnable(RaffleSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.receiveButton != null) {
            dialog.receiveButton.setClickable(false);
        }
    }
}
