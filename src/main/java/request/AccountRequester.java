/*
 * Wraps a Context: call sends one named method to the AUTHORITY provider and returns its Bundle,
 * and execute runs an AccountTask with that same context.
 */
package request;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Runs requests to the device's system account service, which answers through its content
 * provider (AUTHORITY) when it is installed.
 */
public class AccountRequester {
    public static final String AUTHORITY = "cn.dradaria.account.system";
    /** The service's screen that asks whether to sign in with the system account. */
    public static final String ACTION_CONFIRM_LOGIN = "cn.dradaria.account.action.CONFIRM_LOGIN";

    private final Context context;

    public AccountRequester(Context context) {
        this.context = context;
    }

    public void execute(AccountTask task) throws RemoteException {
        task.run(context);
    }

    /** Calls a method of the service; null when the device has no system account service. */
    public Bundle call(String method) throws RemoteException {
        // A client is acquired for each call, and null means no provider is registered under
        // AUTHORITY.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if (client == null) {
            return null;
        }
        try {
            return client.call(method, null, null);
        } finally {
            // Released in finally, so the client is freed even when call throws RemoteException.
            client.release();
        }
    }
}
