/*
 * Makes the stored image view clickable again when run, doing nothing for a null view;
 * RaffleSuccessDialog posts it one second after disabling the close button.
 */
package app.minigame.ui;

import android.app.Dialog;
import android.widget.ImageView;

public class EnableClickRunnable implements Runnable {
    public final ImageView imageView;

    public EnableClickRunnable(Dialog dialog, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (this.imageView != null) {
            this.imageView.setClickable(true);
        }
    }
}
