package app.minigame.ui;

import android.widget.ImageView;

/**
 * Re-enables clicks on the view when run. A null view is skipped.
 */
public class EnableClickRunnable implements Runnable {
    public final ImageView imageView;

    public EnableClickRunnable(RaffleDialog dialog, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        if (this.imageView != null) {
            this.imageView.setClickable(true);
        }
    }
}
