/*
 * Launches the add-account settings screen, and its answer arrives in the activity's
 * onActivityResult.
 */
package request;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's account screen for a result (request code 10000).
 */
public class ActivityAccountTask implements AccountTask {
    private final Activity activity;

    public ActivityAccountTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Context context) {
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_ADD_ACCOUNT), 10000);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
