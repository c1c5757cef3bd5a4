/*
 * Decorates the caller's AccountInfoCallback. When a result has an account ID, it either builds a
 * SystemAccountInfo from the client's cached token, if the same account was seen last, or starts a
 * network query that ZteInfoListener turns into the same object. Errors pass straight to the
 * wrapped callback.
 */
package cn.dradaria.accountsdk.fullclient;

import android.os.RemoteException;
import android.text.TextUtils;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.http.model.StringResponse;
import cn.dradaria.accountsdk.http.util.ApiClient;

import core.Logger;

import account.SyncAccountResult;
import account.ZteAccountInfo;

import task.NetTask;

import error.ErrorMessages;

class ZteInfoCallback implements AccountInfoCallback {

    final AccountClient client;
    final AccountInfoCallback callback;

    ZteInfoCallback(AccountClient client, AccountInfoCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onAccountInfo(SyncAccountResult result) throws RemoteException {

        // A null result or an empty account ID is forwarded as a null result rather than as an
        // error.
        if(result == null ||TextUtils.isEmpty(result.zteInfo.accountId) ){
            callback.onAccountInfo(null);
            return;
        }
        Logger.info("zte GetZteAccountInfoAsyncRequest onComplete zteSystemAccountInfo:" + result.zteInfo);
        // reuse the cached token when the same account is queried again
        if (!TextUtils.isEmpty(client.lastAccountId) && client.lastAccountId.equals( result.zteInfo.accountId ) && !TextUtils.isEmpty(client.tokenId) ) {
            ZteAccountInfo zteInfo = result.zteInfo;
            SystemAccountInfo systemAccountInfo = new SystemAccountInfo(client.tokenId,
                    zteInfo.userId,
                    client.tokenKey,
                    zteInfo.userName,
                    zteInfo.nickName,
                    zteInfo.mobile,
                    "", "", "");
            systemAccountInfo.putParcelable("key_nubia_account_head_image", result.zteInfo.headImage);
            Logger.info("zte GetZteAccountInfoAsyncRequest onComplete zteSystemAccountInfo:" + result.zteInfo);
            client.lastAccountId = result.zteInfo.accountId;
            result.accountInfo = systemAccountInfo;
            callback.onAccountInfo(result);
            return;
        }

        // fetch runs through taskRunner, and ZteInfoListener receives this same result object so
        // it can fill in accountInfo.
        NetTask<StringResponse> task = new NetTask<StringResponse>(new ZteInfoListener(this, result)) {
            @Override
            public StringResponse fetch() {
                return ApiClient.queryAccountInfo(result.zteInfo.accountId);
            }
        };
        // false means the task was not started, so the caller gets code -1 with the ErrorMessages
        // text for -1.
        if (!client.taskRunner.execute(task)) {
            callback.onException(-1, ErrorMessages.getMessage(-1));
        }
    }

    @Override
    public void onException(int code, String message) {
        callback.onException(code, message);
    }

}
