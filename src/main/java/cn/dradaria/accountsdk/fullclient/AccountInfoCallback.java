/*
 * Receives either an account result or an error code and message for one request.
 */
package cn.dradaria.accountsdk.fullclient;

import android.os.RemoteException;

import account.SyncAccountResult;

public interface AccountInfoCallback {
    public void onAccountInfo(SyncAccountResult result) throws RemoteException;

    public void onException(int code, String message);
}
