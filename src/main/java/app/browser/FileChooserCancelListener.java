/*
 * Cancelling the dialog goes to FileChooserHelper.cancel.
 */
package app.browser;

import android.content.DialogInterface;

/** A cancelled capture-or-browse sheet answers the page with no file. */
public class FileChooserCancelListener implements DialogInterface.OnCancelListener {
    private final FileChooserHelper helper;

    public FileChooserCancelListener(FileChooserHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        helper.cancel();
    }
}
