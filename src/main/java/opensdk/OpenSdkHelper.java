/*
 * showToast chooses the application context, or AppContext when the given context is null, and
 * posts the toast to the main looper. sendRequest appends the request's path to baseUrl and runs
 * the call asynchronously on one shared OkHttp client. Its callback therefore arrives on an OkHttp
 * thread, not the main thread. bindUserInfo labels the quick-login view QQ for login type 2 and
 * WeChat for any other type.
 */
package opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import cn.dradaria.minigame.R;
import cn.dradaria.neostore.AppContext;
import logindata.SavedLoginInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The open-SDK sign-in helper: toasts from any thread, and the requests to the app's WeChat
 * sign-in backend, which answers as WeChat's token API does (an answer with a non-zero errcode is
 * a failure that still carries its JSON).
 */
public class OpenSdkHelper {
    /** The sign-in backend (system property opensdk.base.url; the default host is a placeholder). */
    public static String baseUrl = System.getProperty("opensdk.base.url", "https://opensdk.app.example");

    private static final OkHttpClient client = new OkHttpClient();

    public static void showToast(Context context, String message) {
        // Because the posted toast uses the application context, it holds no reference to an
        // activity.
        Context appContext = context != null ? context.getApplicationContext() : AppContext.getContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }

    public static void sendRequest(OpenSdkRequest request, AsyncResult callback) {
        // The path is appended as is, with no separator added, so it must start with one when
        // baseUrl does not end with one.
        client.newCall(new Request.Builder().url(baseUrl + request.path).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports false with no JSON.
                callback.onReceiveResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json;
                // The response is closed once the body has been read. A body that is not JSON
                // reports false with null.
                try (Response reply = response) {
                    json = new JSONObject(reply.body().string());
                } catch (JSONException e) {
                    callback.onReceiveResult(false, null);
                    return;
                }
                // Success needs both a 2xx status and an errcode that is 0 or absent. For example,
                // HTTP 200 with errcode 1 fails but still passes the JSON on.
                callback.onReceiveResult(response.isSuccessful() && json.optInt("errcode", 0) == 0, json);
            }
        });
    }

    /** Names the saved login's channel on the quick-login view. */
    public static void bindUserInfo(Context context, View quickLoginView, SavedLoginInfo userInfo) {
        // Nothing changes when there is no saved login or its login info is null, so the view
        // keeps its current text.
        if (userInfo != null && userInfo.loginInfo != null) {
            ((TextView) quickLoginView.findViewById(R.id.quick_login_user)).setText(context.getString(
                    userInfo.loginInfo.getLoginType() == 2 ? R.string.mini_sdk_login_qq : R.string.mini_sdk_login_wx));
        }
    }
}
