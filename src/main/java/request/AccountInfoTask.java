package request;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import account.SyncAccountResult;
import account.ZteAccountInfo;
import cn.dradaria.accountsdk.fullclient.AccountInfoCallback;

/**
 * Asks the system account service for the signed-in user: a result with its ZteAccountInfo, a
 * null result when nobody is signed in, or code -1 when the device has no such service.
 */
public class AccountInfoTask implements AccountTask {
    private final AccountInfoCallback callback;

    public AccountInfoTask(AccountInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run(Context context) throws RemoteException {
        Bundle info = new AccountRequester(context).call("getAccountInfo");
        if (info == null) {
            callback.onException(-1, "system account service unavailable");
            return;
        }
        SyncAccountResult result = null;
        if (info.containsKey("account_id")) {
            result = new SyncAccountResult();
            result.zteInfo = new ZteAccountInfo();
            result.zteInfo.accountId = info.getString("account_id");
            result.zteInfo.userId = info.getString("user_id");
            result.zteInfo.userName = info.getString("user_name");
            result.zteInfo.nickName = info.getString("nick_name");
            result.zteInfo.mobile = info.getString("mobile");
            result.zteInfo.headImage = info.getParcelable("head_image");
        }
        callback.onAccountInfo(result);
    }
}
