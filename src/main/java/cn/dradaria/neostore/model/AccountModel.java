package cn.dradaria.neostore.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import app.core.AccountHelper;
import cn.dradaria.accountsdk.fullclient.AccountClient;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.accountsdk.http.util.ApiClient;
import cn.dradaria.neostore.ui.account.LoginActivity;
import task.NetTask;
import task.TaskRunner;

/**
 * Calls of the account server (password login, SMS registration and password reset) and the
 * entry points of the device's system account. Answers come on the main thread, never null.
 */
public class AccountModel {
    private static AccountModel instance;
    private final Context appContext;
    private final TaskRunner taskRunner;

    private AccountModel(Context context) {
        appContext = context.getApplicationContext();
        taskRunner = new TaskRunner(appContext);
    }

    public static synchronized AccountModel getInstance(Context context) {
        if (instance == null) {
            instance = new AccountModel(context);
        }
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

    private void post(final String path, NetResponseListener<CommonResponse> listener, String... pairs) {
        final Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        NetTask<CommonResponse> task = new NetTask<CommonResponse>(listener) {
            @Override
            public CommonResponse fetch() {
                CommonResponse response = CommonResponse.parse(ApiClient.post(path, params));
                // An answer without a code is reported as a parse failure, not as null.
                return response != null ? response : new CommonResponse(-2);
            }
        };
        if (!taskRunner.execute(task)) {
            listener.onResult(new CommonResponse(-1));
        }
    }

    /** The device's system account can be used when the app holds its service permission. */
    public boolean isSystemAccountSupported() {
        return AccountHelper.hasAccountPermission();
    }

    /** 1 when the system account can be used, -1 when the device has none. */
    public int getAccountState(Context context) {
        return isSystemAccountSupported() ? 1 : -1;
    }

    public void startSystemAccountConfirm(Activity activity) {
        AccountClient.getInstance(activity).requestAccountFromActivity(activity);
    }

    public void startSystemLoginOrRegister(Activity activity) {
        AccountClient.getInstance(activity).requestAccountFromActivity(activity);
    }

    /** The app's own login; its result (10000) closes the screen that asked for it. */
    public void startLogin(Activity activity) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 10000);
    }
}
