/*
 * Handles the two buttons of a capture-or-browse sheet and sends both paths to FileChooserHelper,
 * which owns the request code and the page's callback.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import app.widget.ActionSheet;

/** Button 0 of the sheet asks the device to take a picture (or what captureAction names), button 1 opens the file browser. */
public class CameraOptionListener implements ActionSheet.OnButtonClickListener {
    private final FileChooserHelper helper;
    private final Activity activity;
    private final String acceptType;
    private final ActionSheet sheet;
    private final String captureAction;

    public CameraOptionListener(FileChooserHelper helper, Activity activity, String acceptType, ActionSheet sheet) {
        this(helper, activity, acceptType, sheet, MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * Protected, so subclasses choose the capture action while the click handling stays here.
     */
    protected CameraOptionListener(FileChooserHelper helper, Activity activity, String acceptType, ActionSheet sheet,
                                   String captureAction) {
        this.helper = helper;
        this.activity = activity;
        this.acceptType = acceptType;
        this.sheet = sheet;
        this.captureAction = captureAction;
    }

    @Override
    public void onClick(View view, int which) {
        // The sheet is closed before either activity starts.
        sheet.dismiss();
        // Any button other than 0 opens the browser.
        if (which == 0) {
            // A bare intent with no extras, started with the helper's request code.
            helper.start(activity, new Intent(captureAction));
        } else {
            helper.showFileBrowser(activity, acceptType);
        }
    }
}
