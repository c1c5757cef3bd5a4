/*
 * Reuses CameraOptionListener with the video capture action as button 0.
 */
package app.browser;

import android.app.Activity;
import android.provider.MediaStore;

import app.widget.ActionSheet;

/** Button 0 of the sheet asks the device to record a video, button 1 opens the file browser. */
public class CamcorderOptionListener extends CameraOptionListener {
    public CamcorderOptionListener(FileChooserHelper helper, Activity activity, String acceptType, ActionSheet sheet) {
        // Only the capture intent's action differs from the camera listener.
        super(helper, activity, acceptType, sheet, MediaStore.ACTION_VIDEO_CAPTURE);
    }
}
