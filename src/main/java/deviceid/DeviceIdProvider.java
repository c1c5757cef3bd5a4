package deviceid;

import android.content.Context;

/**
 * Hands out the app's one device-id store.
 */
public class DeviceIdProvider {
    private static IdStore store;

    public static synchronized IdStore getInstance(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (store == null || store.context != app) {
            store = new IdStore(app);
        }
        return store;
    }
}
