/*
 * Dismissing the sheet goes to FileChooserHelper.cancel.
 */
package app.browser;

import android.content.DialogInterface;

/** A capture-or-browse sheet closed without a choice answers the page with no file. */
public class FileChooserSheetCallback implements DialogInterface.OnDismissListener {
    private final FileChooserHelper helper;

    public FileChooserSheetCallback(FileChooserHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        helper.cancel();
    }
}
