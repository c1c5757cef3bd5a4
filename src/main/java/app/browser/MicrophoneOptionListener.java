/*
 * Reuses CameraOptionListener with the sound recording action as button 0.
 */
package app.browser;

import android.app.Activity;
import android.provider.MediaStore;

import app.widget.ActionSheet;

/** Button 0 of the sheet asks the device to record sound, button 1 opens the file browser. */
public class MicrophoneOptionListener extends CameraOptionListener {
    public MicrophoneOptionListener(FileChooserHelper helper, Activity activity, String acceptType, ActionSheet sheet) {
        super(helper, activity, acceptType, sheet, MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }
}
