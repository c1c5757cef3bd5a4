/*
 * A single callback receives both the dialog and the clicked view, so one handler can serve
 * several views.
 */
package dialog;

import android.view.View;

/**
 * A click on one of a builder-made dialog's views.
 */
public interface DialogClickListener {
    void onClick(CommonDialog dialog, View view);
}
