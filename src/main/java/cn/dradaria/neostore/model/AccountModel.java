/*
 * An eager singleton whose six server calls all go through post. post turns the varargs into
 * ApiParams pairs, sends them to baseUrl plus path through VolleyApi, and rewraps the answer as a
 * CommonResponse for the NetResponseListener. The other methods query the system account service,
 * or start the confirmation, system login and app login screens. The caller's onActivityResult
 * must tell those screens apart by their request codes.
 */
package cn.dradaria.neostore.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import app.core.AccountHelper;
import app.model.ApiResponse;
import app.request.ApiParams;
import app.request.RequestCallback;
import app.request.VolleyApi;
import cn.dradaria.accountsdk.fullclient.AccountClient;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.accountsdk.http.util.ApiClient;
import cn.dradaria.neostore.ui.account.LoginActivity;
import cn.dradaria.neostore.utils.AppException;
import request.AccountRequester;

/**
 * Calls of the account server (password login, SMS registration and password reset) and the
 * entry points of the device's system account. The calls are posted through VolleyApi, so they
 * answer on the main thread; the screens get a CommonResponse whose code 0 is success and whose
 * response is the server's data, or the server's error code.
 */
public class AccountModel {
    private static final AccountModel instance = new AccountModel();

    public static AccountModel getInstance(Context context) {
        // Returns the same instance whatever context is passed.
        return instance;
    }

    public void loginOrCheckAccount(String account, String password, NetResponseListener<CommonResponse> listener) {
        post("account/checkLogin", listener, "account", account, "password", password);
    }

    public void requestRegisterSmsCode(String phone, NetResponseListener<CommonResponse> listener) {
        post("sms/register", listener, "phone", phone);
    }

    public void registerByPhone(String phone, String password, String smsCode, NetResponseListener<CommonResponse> listener) {
        post("account/registerByPhone", listener, "phone", phone, "password", password, "code", smsCode);
    }

    public void sendFindPasswordSms(String phone, NetResponseListener<CommonResponse> listener) {
        post("sms/findPassword", listener, "phone", phone);
    }

    public void verifySmsCode(String phone, String code, NetResponseListener<CommonResponse> listener) {
        post("sms/verify", listener, "phone", phone, "code", code);
    }

    public void resetPasswordByPhone(String phone, String password, String code, NetResponseListener<CommonResponse> listener) {
        post("account/resetPassword", listener, "phone", phone, "password", password, "code", code);
    }

    private void post(String path, final NetResponseListener<CommonResponse> listener, String... pairs) {
        ApiParams params = new ApiParams();
        // Reads keys and values in alternation; a trailing odd element is dropped, so phone, 1, x
        // sends only phone=1.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        VolleyApi api = VolleyApi.getInstance();
        api.enqueue(api.request(ApiClient.baseUrl + "/" + path, params, path, new RequestCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                // Rebuilds the success as JSON text with code 0 and the data's string form spliced
                // in as it is. A data object printing {"a":1} therefore parses from
                // {"code":0,"response":{"a":1}}.
                listener.onResult(CommonResponse.parse("{\"code\":0,\"response\":" + data + "}"));
            }

            @Override
            public void onError(AppException error, String from) {
                // Carries the exception's own code and message; a transport failure from
                // AppException.fromError arrives as -1.
                listener.onResult(new CommonResponse(error.getErrorCode(), error.getMessage()));
            }
        }, new ApiResponse()));
    }

    /** The system account's own screens can be used when the app holds its service permission. */
    public boolean isSystemAccountSupported() {
        return AccountHelper.hasAccountPermission();
    }

    /** -1 when the device has no system account service, 0 when nobody is signed in to it, 1 when someone is. */
    public int getAccountState(Context context) {
        try {
            Bundle info = new AccountRequester(context).call("getAccountInfo");
            // A null bundle maps to -1, a bundle holding account_id to 1, and any other bundle to
            // 0.
            return info == null ? -1 : info.containsKey("account_id") ? 1 : 0;
        } catch (RemoteException e) {
            // A remote failure is reported the same way as a device with no account service.
            return -1;
        }
    }

    /** Asks whether to use the system account; the result's int extra "result" is 12 (use it) or 11 (another account). */
    public void startSystemAccountConfirm(Activity activity) {
        // 10001 is the request code the caller's onActivityResult has to match when reading the
        // result extra.
        activity.startActivityForResult(new Intent(AccountRequester.ACTION_CONFIRM_LOGIN), 10001);
    }

    /** The system account's login or registration; RESULT_OK when someone is signed in. */
    public void startSystemLoginOrRegister(Activity activity) {
        // The account SDK starts its own screen from this activity, and the result comes back to
        // the activity.
        AccountClient.getInstance(activity).requestAccountFromActivity(activity);
    }

    /** The app's own login; its result (10000) closes the screen that asked for it. */
    public void startLogin(Activity activity) {
        // 10000 is the request code that marks the app login's result in onActivityResult.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 10000);
    }
}
