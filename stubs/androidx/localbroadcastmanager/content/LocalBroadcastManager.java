/*
 * Stand-in for androidx.localbroadcastmanager's LocalBroadcastManager: sends the broadcast through
 * the application context, limited to this app's own package.
 */
package androidx.localbroadcastmanager.content;

import android.content.Context;
import android.content.Intent;

public class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private final Context appContext;

    private LocalBroadcastManager(Context context) {
        appContext = context;
    }

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean sendBroadcast(Intent intent) {
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
        // Always true here; androidx returns false when no receiver registered with it matches.
        return true;
    }
}
