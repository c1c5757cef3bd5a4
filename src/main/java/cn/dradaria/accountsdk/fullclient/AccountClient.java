/*
 * Process-wide singleton that turns account requests into tasks for an AccountRequester. It holds
 * the last account ID and token pair, which ZteInfoCallback and ZteInfoListener share so a token
 * can be reused. The async path wraps the caller's callback in ZteInfoCallback, which either
 * answers from that cache or starts a network query on taskRunner.
 */
package cn.dradaria.accountsdk.fullclient;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import core.Logger;

import task.TaskRunner;

import java.util.Objects;

import request.AccountInfoTask;
import request.ActivityAccountTask;
import request.AccountRequester;
import request.ContextAccountTask;

public class AccountClient {
    /**
     * Written by ZteInfoListener after a successful token query and read by ZteInfoCallback to
     * decide on reuse; an empty value means nothing is cached yet.
     */
    public String lastAccountId = "";
    String tokenId ="";
    String tokenKey ="";

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads. Only the application context is kept, so an Activity passed in is not retained. A
     * null context throws NullPointerException with the given message.
     */
    public static AccountClient getInstance(Context context) {
        Objects.requireNonNull(context, "Error:Context can not be null!");
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs the token network query that ZteInfoCallback builds.
     */
    final TaskRunner taskRunner;
    private static final Object lock = new Object();
    private static volatile AccountClient instance;

    private final AccountRequester requestHelper;
    private final Context appContext;

    private AccountClient(Context context) {
        this.appContext = context;
        this.requestHelper = new AccountRequester(context);
        this.taskRunner = new TaskRunner(context);
    }

    private void throwInvalidParams() {
        throw new IllegalArgumentException("Params error,please check it!");
    }

    /**
     * A null callback throws IllegalArgumentException. A failure from execute reaches the
     * callback's onException with code -1.
     */
    public void requestAccountInfoAsync(AccountInfoCallback callback) throws RemoteException {
        if (null == callback) {
            throwInvalidParams();
        }
        try {
            Logger.info("zte GetZteAccountInfoAsyncRequest:");
            // Wrapping adds the token lookup before the caller's callback sees the result.
            requestHelper.execute(new AccountInfoTask(new ZteInfoCallback(this, callback)));
        }catch (Exception e) {
            e.printStackTrace();
            callback.onException(-1, String.valueOf(e));
        }
    }

    public void requestAccountInfo(AccountInfoCallback callback) throws RemoteException {
        if (null == callback) {
            throwInvalidParams();
        }
        try {
            // Plain path: the callback receives the raw result, without the token fields that the
            // async path fills in.
            requestHelper.execute(new AccountInfoTask(callback));
        }catch (Exception e) {
            e.printStackTrace();
            callback.onException(-1, String.valueOf(e));
        }
    }

    public void requestAccountFromContext(Context context) {
        try {
            // Failures are only printed; the caller gets no signal.
            requestHelper.execute(new ContextAccountTask(context));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestAccountFromActivity(Activity activity) {
        try {
            requestHelper.execute(new ActivityAccountTask(activity));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
