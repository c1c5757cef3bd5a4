/*
 * AccountRequester.execute calls run with the requester's own context.
 */
package request;

import android.content.Context;
import android.os.RemoteException;

/**
 * One request to the system account service.
 */
public interface AccountTask {
    void run(Context context) throws RemoteException;
}
