/*
 * Runs the service's getAccountInfo call and turns the returned Bundle into a SyncAccountResult
 * with its ZteAccountInfo filled in. The callback gets exactly one result per run, and that result
 * is null when the bundle is missing or has no account_id.
 */
package request;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import account.SyncAccountResult;
import account.ZteAccountInfo;
import cn.dradaria.accountsdk.fullclient.AccountInfoCallback;

/**
 * Asks the system account service for the signed-in user: a result with its ZteAccountInfo, or a
 * null result when nobody is signed in or the device has no such service.
 */
public class AccountInfoTask implements AccountTask {
    private final AccountInfoCallback callback;

    public AccountInfoTask(AccountInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(Context context) throws RemoteException {
        Bundle info = new AccountRequester(context).call("getAccountInfo");
        SyncAccountResult result = null;
        // Only account_id decides whether a result is built, and any other key that is absent
        // leaves its field null.
        if (info != null && info.containsKey("account_id")) {
            result = new SyncAccountResult();
            result.zteInfo = new ZteAccountInfo();
            result.zteInfo.accountId = info.getString("account_id");
            result.zteInfo.userId = info.getString("user_id");
            result.zteInfo.userName = info.getString("user_name");
            result.zteInfo.nickName = info.getString("nick_name");
            result.zteInfo.mobile = info.getString("mobile");
            result.zteInfo.headImage = info.getParcelable("head_image");
        }
        // A RemoteException from call leaves run before this line, so in that case the callback is
        // never told.
        callback.onAccountInfo(result);
    }
}
