/*
 * Starts the add-account settings screen with no result expected, using the context given at
 * construction.
 */
package request;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's account screen from a context that is not an activity.
 */
public class ContextAccountTask implements AccountTask {
    private final Context context;

    public ContextAccountTask(Context context) {
        this.context = context;
    }

    @Override
    public void run(Context appContext) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context
            // such as the application.
            context.startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
