/*
 * A lazily created singleton that owns the store session as a LoginEvent. Both sign-in routes end
 * in login, which posts to the account server through VolleyApi and wraps a JSON answer in a
 * LoginEvent. Callers then hand that event to onLoginSuccess, which stores it, broadcasts it on
 * EventBus under request_check_login and opens any pending redirect page. autoLogin picks the
 * route: a saved name and password go to checkLogin for a unique code, and otherwise the system
 * account's token is used. session and redirectUrl are plain fields with no locking.
 */
package cn.dradaria.neostore.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import account.SyncAccountResult;
import account.ZteAccountInfo;
import app.config.LoginEvent;
import app.core.AccountHelper;
import app.model.ApiResponse;
import app.request.ApiParams;
import app.request.RequestCallback;
import app.request.VolleyApi;
import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.accountsdk.fullclient.AccountClient;
import cn.dradaria.accountsdk.fullclient.AccountInfoCallback;
import cn.dradaria.accountsdk.http.util.ApiClient;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.WebViewActivity;
import cn.dradaria.neostore.utils.AppException;
import core.Logger;

/**
 * The user's session: signs in with the account server's unique code or a system account token,
 * keeps the session and tells the pages that wait for it.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";
    private static final String PREFS = "account";
    /**
     * Created on the first getInstance call; that getter is synchronized, so only one instance is
     * ever made.
     */
    private static AccountManager instance;

    /**
     * null means signed out; isVerified, getTokenId and getAuthTokenId all depend on it.
     */
    private LoginEvent session;
    /**
     * Cleared back to empty after one page has been opened, so a later login does not open it
     * again.
     */
    private String redirectUrl = "";

    /**
     * Receives syncUserInfo's outcome; when the SDK returns no result, both infos arrive as null.
     */
    public interface SyncAccountInfoListener {
        void onSyncComplete(SystemAccountInfo accountInfo, ZteAccountInfo zteAccountInfo);

        void onError(int code, String message);
    }

    /** A login nobody waits for: a success becomes the session, a failure is only logged. */
    private final RequestCallback silentLogin = new RequestCallback() {
        @Override
        public void onSuccess(Object data, String from) {
            // The cast holds because login passes only LoginEvent objects to its callback's
            // onSuccess.
            onLoginSuccess((LoginEvent) data);
        }

        @Override
        public void onError(AppException error, String from) {
            Logger.error(TAG, "autoLogin failed " + error);
        }
    };

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** The page to open once the user is signed in ("" for none); a link carries it percent-encoded. */
    public void setRedirectUrl(String url) {
        // Example: a%3Fb%3D1 is stored as a?b=1, which is then opened as the web page's URL.
        redirectUrl = Uri.decode(url);
    }

    public boolean isVerified() {
        return session != null;
    }

    /** Ends the store session; an open page reloads without it. */
    public void logout() {
        session = null;
        // Posts the string logout under the tag refresh, so only subscribers registered for that
        // tag receive it.
        EventBus.getDefault().post("logout", "refresh");
    }

    public String getTokenId() {
        // Gives an empty string rather than null when signed out, so callers can concatenate it
        // without a null check.
        return session == null ? "" : session.getTokenId();
    }

    public String getAuthTokenId() {
        return session == null ? "" : session.getAuthTokenId();
    }

    /**
     * Signs in again without a screen: with the saved account and password when there are any,
     * otherwise with the system account's token when the device has one.
     */
    public void autoLogin() {
        Context context = AppContext.getContext();
        String account = getNamePref(context);
        // Uses the same preference keys that saveLoginInfoPref writes.
        String password = prefs(context).getString("password", "");
        // Both values must be non-empty; with only one of them saved, the system-account route is
        // taken instead.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            AccountModel.getInstance(context).loginOrCheckAccount(account, password, response -> {
                Object uniqueCode = response.get("unique_code");
                // Only error code 0 with a unique_code present goes on to requestLogin; any other
                // answer is logged and the attempt ends there.
                if (response.getErrorCode() == 0 && uniqueCode != null) {
                    requestLogin(uniqueCode.toString(), silentLogin);
                } else {
                    Logger.error(TAG, "autoLogin refused " + response);
                }
            });
            // Returns here so the password route and the system-account route never both run.
            return;
        }
        // force false keeps the SDK's remembered account.
        syncUserInfo(false, new SyncAccountInfoListener() {
            @Override
            public void onSyncComplete(SystemAccountInfo accountInfo, ZteAccountInfo zteAccountInfo) {
                // Only an account whose token AccountHelper accepts goes on to tokenLogin;
                // otherwise autoLogin ends without a message.
                if (AccountHelper.isTokenValid(accountInfo)) {
                    loginWithToken(accountInfo.getTokenId(), accountInfo.getTokenKey(), silentLogin);
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.error(TAG, "autoLogin sync failed " + code + " " + message);
            }
        });
    }

    /**
     * Reads the system account and its token through the account SDK. force drops the token the
     * SDK keeps for the last account, so it is asked for again.
     */
    public void syncUserInfo(boolean force, final SyncAccountInfoListener listener) {
        AccountClient client = AccountClient.getInstance(AppContext.getContext());
        if (force) {
            client.lastAccountId = "";
        }
        try {
            client.requestAccountInfoAsync(new AccountInfoCallback() {
                @Override
                public void onAccountInfo(SyncAccountResult result) {
                    // A null result reaches the listener as two nulls rather than as an error.
                    listener.onSyncComplete(result == null ? null : result.accountInfo,
                            result == null ? null : result.zteInfo);
                }

                @Override
                public void onException(int code, String message) {
                    listener.onError(code, message);
                }
            });
        } catch (RemoteException e) {
            // A binder failure while sending the request goes to the same listener as code -1, so
            // callers handle a single error path.
            listener.onError(-1, String.valueOf(e));
        }
    }

    /** Exchanges the account server's unique code for a session (a LoginEvent). */
    public void requestLogin(String uniqueCode, RequestCallback callback) {
        ApiParams params = new ApiParams();
        // The unique code comes from checkLogin's answer in autoLogin, or from whichever screen
        // obtained it.
        params.put("unique_code", uniqueCode);
        login("account/login", params, callback);
    }

    public void loginWithToken(String tokenId, String tokenKey, RequestCallback callback) {
        ApiParams params = new ApiParams();
        params.put("token_id", tokenId);
        params.put("token_key", tokenKey);
        login("account/tokenLogin", params, callback);
    }

    /**
     * Shared by both sign-ins. path also serves as the request tag that comes back as from. A
     * success that is not a JSONObject becomes error -2, so callers only ever get a LoginEvent on
     * success.
     */
    private void login(String path, ApiParams params, final RequestCallback callback) {
        VolleyApi api = VolleyApi.getInstance();
        api.enqueue(api.request(ApiClient.baseUrl + "/" + path, params, path, new RequestCallback() {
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

    /** Keeps the session, tells the pages waiting for a login and opens the page asked for. */
    public void onLoginSuccess(LoginEvent event) {
        // Stored before the post, so subscribers that call isVerified or getTokenId see the new
        // session.
        session = event;
        EventBus.getDefault().post(event, "request_check_login");
        if (!TextUtils.isEmpty(redirectUrl)) {
            Context context = AppContext.getContext();
            context.startActivity(new Intent(context, WebViewActivity.class)
                    .putExtra("webview_load_url", redirectUrl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Cleared so the requested page opens only once.
            redirectUrl = "";
        }
    }

    public String getNamePref(Context context) {
        return prefs(context).getString("name", "");
    }

    public void saveLoginInfoPref(Context context, String account, String password) {
        // apply writes in the background; the values are readable at once through getNamePref and
        // autoLogin.
        prefs(context).edit().putString("name", account).putString("password", password).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // A private preference file named account holds both the name and the password.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
