package request;

import android.content.Context;

/**
 * Runs requests to the device's system account service.
 */
public class AccountRequester {
    private final Context context;

    public AccountRequester(Context context) {
        this.context = context;
    }

    public void execute(AccountTask task) {
        task.run(context);
    }
}
