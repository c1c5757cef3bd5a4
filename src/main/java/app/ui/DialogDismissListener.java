/*
 * Listens to a BottomSheetDialog's exit animation, setting its animating flag while the animation
 * runs and closing the dialog once it ends.
 */
package app.ui;

import android.view.animation.Animation;

public class DialogDismissListener implements Animation.AnimationListener {
    public final BottomSheetDialog sheet;

    public DialogDismissListener(BottomSheetDialog bottomSheetDialog) {
        sheet = bottomSheetDialog;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        BottomSheetDialog.setAnimating(sheet, false);
        // The dismissal is posted to the content view rather than run inside the callback, and any
        // exception it throws is ignored.
        this.sheet.contentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BottomSheetDialog.dismissNow(sheet);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        BottomSheetDialog.setAnimating(sheet, true);
    }
}
