package request;

import android.content.Context;

import cn.dradaria.accountsdk.fullclient.AccountInfoCallback;

/**
 * Asks the system account service for the signed-in user. This build has no binding to that
 * service (it exists only on the maker's devices), so the request ends as unavailable.
 */
public class AccountInfoTask implements AccountTask {
    private final AccountInfoCallback callback;

    public AccountInfoTask(AccountInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(Context context) {
        callback.onException(-1, "system account service unavailable");
    }
}
