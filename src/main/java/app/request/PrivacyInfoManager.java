package app.request;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.core.PrefsUtil;
import app.model.ApiResponse;
import bean.PrivacyInfo;
import callback.PrivacyQueryCallback;
import cn.dradaria.neostore.utils.AppException;
import core.Logger;

/**
 * The privacy policy: where to read it, which version the user agreed to, and whether the server
 * has a newer one.
 */
public class PrivacyInfoManager {
    private static final String TAG = "PrivacyInfoManager";
    private static final String KEY_VERSION = "privacy_agreed_version";
    private static PrivacyInfoManager instance;

    private final List<PrivacyQueryCallback> callbacks = new ArrayList<>();
    private int agreedVersion;

    public static synchronized PrivacyInfoManager getInstance() {
        if (instance == null) {
            instance = new PrivacyInfoManager();
        }
        return instance;
    }

    /** Reads the version the user last agreed to. */
    public void load() {
        agreedVersion = PrefsUtil.getInt(KEY_VERSION, 0);
    }

    public String getPrivacyUrl() {
        return AppConfig.apiBaseUrl + "/privacy/policy.html";
    }

    public void queryLastPrivacyInfo(final PrivacyQueryCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        send("privacy/last", new LoginCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                if (take(callback)) {
                    callback.onQuerySuccess(data instanceof JSONObject
                            ? new PrivacyInfo((JSONObject) data, agreedVersion) : null);
                }
            }

            @Override
            public void onError(AppException error, String from) {
                if (take(callback)) {
                    callback.onQueryFailed();
                }
            }
        });
    }

    public void removeCallback(PrivacyQueryCallback callback) {
        take(callback);
    }

    /** Tells the server the user agreed; the version it answers is kept as the agreed one. */
    public void reportPrivacy() {
        send("privacy/agree", new LoginCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                if (data instanceof JSONObject) {
                    agreedVersion = ((JSONObject) data).optInt("version", agreedVersion);
                    PrefsUtil.putInt(KEY_VERSION, agreedVersion);
                }
            }

            @Override
            public void onError(AppException error, String from) {
                Logger.error(TAG, "reportPrivacy failed " + error);
            }
        });
    }

    private boolean take(PrivacyQueryCallback callback) {
        synchronized (callbacks) {
            return callbacks.remove(callback);
        }
    }

    private void send(String path, LoginCallback callback) {
        VolleyApi api = VolleyApi.getInstance();
        api.enqueue(api.request(AppConfig.apiBaseUrl + "/" + path, new ApiParams(), path, callback, new ApiResponse()));
    }
}
