/*
 * Handles the token query that ZteInfoCallback starts. On code 0 it parses the response text as
 * JSON, updates the client's cached token pair, attaches a SystemAccountInfo to the pending result
 * and passes it to the wrapped callback. A non-zero code is forwarded with its message.
 */
package cn.dradaria.accountsdk.fullclient;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.StringResponse;

import core.Logger;

import account.SyncAccountResult;
import account.ZteAccountInfo;

import org.json.JSONObject;

class ZteInfoListener implements NetResponseListener<StringResponse> {

    final ZteInfoCallback owner;
    final SyncAccountResult result;

    ZteInfoListener(ZteInfoCallback owner, SyncAccountResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onResult(StringResponse response) {
        if (response.getErrorCode() == 0) {
            String responseStr = response.getResponse();
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // If a key is absent, the previous cached token value stays in use.
                if (jsonObject.has("token_id")) {
                    owner.client.tokenId = jsonObject.getString("token_id");
                }
                if (jsonObject.has("token_key")) {
                    owner.client.tokenKey = jsonObject.getString("token_key");
                }
                ZteAccountInfo zteInfo = result.zteInfo;
                SystemAccountInfo systemAccountInfo = new SystemAccountInfo(owner.client.tokenId,
                        zteInfo.userId,
                        owner.client.tokenKey,
                        zteInfo.userName,
                        zteInfo.nickName,
                        zteInfo.mobile,
                        "", "", "");
                systemAccountInfo.putParcelable("key_nubia_account_head_image", result.zteInfo.headImage);
                Logger.info("zte GetZteAccountInfoAsyncRequest onComplete zteSystemAccountInfo:" + result.zteInfo);
                // The ID is recorded only after success, so the next request for the same account
                // is answered from the cache.
                owner.client.lastAccountId = result.zteInfo.accountId;
                result.accountInfo = systemAccountInfo;
                owner.callback.onAccountInfo(result);
            } catch (Exception e) {
                // Any exception here becomes code -2 with an empty message. That includes bad or
                // null JSON text and an exception thrown by onAccountInfo itself, which then also
                // triggers onException.
                owner.callback.onException(-2, "");
            }
        } else {
            owner.callback.onException(response.getErrorCode(), response.getErrorMessage());
        }
    }

}
