package request;

import android.content.Context;

/**
 * One request to the system account service.
 */
public interface AccountTask {
    void run(Context context);
}
