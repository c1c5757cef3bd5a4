/*
 * Runnable that makes a view INVISIBLE when run and skips a null view; the factory argument is
 * accepted but not stored.
 */
package screenrecord;

import android.view.View;

public class HideViewRunnable implements Runnable {
    public final View view;

    public HideViewRunnable(GuideBubbleFactory guideBubbleFactory, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view != null) {
            this.view.setVisibility(View.INVISIBLE);
        }
    }
}
