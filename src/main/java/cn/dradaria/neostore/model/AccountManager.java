package cn.dradaria.neostore.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import account.SyncAccountResult;
import account.ZteAccountInfo;
import app.config.LoginEvent;
import app.core.AccountHelper;
import app.core.AppConfig;
import app.model.ApiResponse;
import app.request.ApiParams;
import app.request.LoginCallback;
import app.request.VolleyApi;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.fullclient.AccountClient;
import cn.dradaria.accountsdk.fullclient.AccountInfoCallback;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.utils.AppException;
import core.Logger;

/**
 * The user's store session: signs in with an account server's unique code or a system account
 * token, keeps the session and tells the pages that wait for it.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String PREFS = "account";
    private static AccountManager instance;

    private LoginEvent session;
    private String redirectUrl = "";

    public interface SyncAccountInfoListener {
        void onSyncComplete(SystemAccountInfo accountInfo, ZteAccountInfo zteAccountInfo);

        void onError(int code, String message);
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    public boolean isVerified() {
        return session != null;
    }

    /** Ends the store session. */
    public void logout() {
        session = null;
    }

    public String getTokenId() {
        return session == null ? "" : session.getTokenId();
    }

    public String getAuthTokenId() {
        return session == null ? "" : session.getAuthTokenId();
    }

    /**
     * Signs in silently with the system account, when the device has one and it holds a valid
     * token. Without one the user stays signed out until a login screen is used.
     */
    public void autoLogin() {
        Logger.info(TAG, "autoLogin");
        if (!AccountModel.getInstance(AppContext.getContext()).isSystemAccountSupported()) {
            return;
        }
        try {
            syncUserInfo(false, new SyncAccountInfoListener() {
                @Override
                public void onSyncComplete(SystemAccountInfo accountInfo, ZteAccountInfo zteAccountInfo) {
                    if (AccountHelper.isTokenValid(accountInfo)) {
                        loginWithToken(accountInfo.getTokenId(), accountInfo.getTokenKey(), new LoginCallback() {
                            @Override
                            public void onSuccess(Object data, String from) {
                                onLoginSuccess((LoginEvent) data);
                            }

                            @Override
                            public void onError(AppException error, String from) {
                                Logger.error(TAG, "autoLogin failed " + error);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {
                    Logger.error(TAG, "autoLogin sync failed " + code + " " + message);
                }
            });
        } catch (RemoteException e) {
            Logger.error(TAG, "autoLogin sync failed " + e);
        }
    }

    /** Reads the system account and its token through the account SDK. */
    public void syncUserInfo(boolean force, final SyncAccountInfoListener listener) throws RemoteException {
        AccountClient.getInstance(AppContext.getContext()).requestAccountInfoAsync(new AccountInfoCallback() {
            @Override
            public void onAccountInfo(SyncAccountResult result) {
                listener.onSyncComplete(result == null ? null : result.accountInfo,
                        result == null ? null : result.zteInfo);
            }

            @Override
            public void onException(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void requestLogin(String uniqueCode, LoginCallback callback) {
        ApiParams params = new ApiParams();
        params.put("unique_code", uniqueCode);
        login("account/login", params, callback);
    }

    public void loginWithToken(String tokenId, String tokenKey, LoginCallback callback) {
        ApiParams params = new ApiParams();
        params.put("token_id", tokenId);
        params.put("token_key", tokenKey);
        login("account/tokenLogin", params, callback);
    }

    private void login(String path, ApiParams params, final LoginCallback callback) {
        VolleyApi api = VolleyApi.getInstance();
        api.enqueue(api.request(AppConfig.apiBaseUrl + "/" + path, params, path, new LoginCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                if (data instanceof JSONObject) {
                    callback.onSuccess(new LoginEvent((JSONObject) data), from);
                } else {
                    callback.onError(AppException.fromCode(-2), from);
                }
            }

            @Override
            public void onError(AppException error, String from) {
                callback.onError(error, from);
            }
        }, new ApiResponse()));
    }

    /** Keeps the session and tells the pages waiting for a login. */
    public void onLoginSuccess(LoginEvent event) {
        session = event;
        EventBus.getDefault().post(event, "request_check_login");
    }

    public String getNamePref(Context context) {
        return prefs(context).getString("name", "");
    }

    public void saveLoginInfoPref(Context context, String account, String password) {
        // Only the account name is read back (to prefill the login form); the password is not kept.
        prefs(context).edit().putString("name", account).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
