/*
 * When run, hides the raffle dialog's prize layout and shows its after-receive layout, skipping
 * either step if that layout is null; RaffleSuccessDialog posts it two seconds after a successful
 * receive click.
 */
package app.minigame.ui;

import android.view.View;
import android.widget.RelativeLayout;

public class SwitchLayoutRunnable implements Runnable {
    public final RaffleSuccessDialog dialog;

    public SwitchLayoutRunnable(RaffleSuccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        RelativeLayout prizeLayout = dialog.prizeLayout;
        if (prizeLayout != null) {
            prizeLayout.setVisibility(View.INVISIBLE);
        }
        RelativeLayout afterReceiveLayout = dialog.afterReceiveLayout;
        if (afterReceiveLayout != null) {
            afterReceiveLayout.setVisibility(View.VISIBLE);
        }
    }
}
