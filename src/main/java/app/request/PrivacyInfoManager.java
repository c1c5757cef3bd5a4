/*
 * Keeps the agreed policy version and the policy address in memory and in PrefsUtil; load reads
 * them from storage and server answers refresh them. queryLastPrivacyInfo lists its callback
 * before sending, and the answer calls it only if it is still listed, so removeCallback before the
 * answer silences it. reportPrivacy takes the agreed version from the server's reply.
 */
package app.request;

import com.android.volley.Request;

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
 * has a newer one. Its requests take VolleyApi's privacy path, which is open before consent.
 */
public class PrivacyInfoManager {
    private static final String TAG = "PrivacyInfoManager";
    private static final String KEY_VERSION = "privacy_agreed_version";
    private static final String KEY_URL = "privacy_url";
    /**
     * Created lazily under the class lock, so all threads share one instance.
     */
    private static PrivacyInfoManager instance;

    /**
     * Guarded by its own lock; the answer and removeCallback both take from it, and only the one
     * that removes the entry first gets true.
     */
    private final List<PrivacyQueryCallback> callbacks = new ArrayList<>();
    /**
     * 0 until load reads a stored value or the server reports a version.
     */
    private int agreedVersion;
    private String privacyUrl;

    public static synchronized PrivacyInfoManager getInstance() {
        if (instance == null) {
            instance = new PrivacyInfoManager();
        }
        return instance;
    }

    /** Reads the version the user last agreed to and the policy address the server last gave. */
    public void load() {
        // Until this runs, agreedVersion is 0 and privacyUrl is null, which getPrivacyUrl treats
        // like an empty address.
        agreedVersion = PrefsUtil.getInt(KEY_VERSION, 0);
        privacyUrl = PrefsUtil.getString(KEY_URL, "");
    }

    /** The policy page the server names; its standard page until the server has answered. */
    public String getPrivacyUrl() {
        // A server that answers with an empty url also leads back to the built-in page.
        return privacyUrl == null || privacyUrl.isEmpty() ? AppConfig.apiBaseUrl + "/privacy/policy.html" : privacyUrl;
    }

    public void queryLastPrivacyInfo(final PrivacyQueryCallback callback) {
        synchronized (callbacks) {
            // Listing a callback that is already listed adds it again, and each answer removes one
            // entry, so two queries with the same callback both deliver.
            callbacks.add(callback);
        }
        send("privacy/last", new RequestCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                if (data instanceof JSONObject) {
                    // A reply without url keeps the current address; the address is saved again
                    // even when it has not changed.
                    privacyUrl = ((JSONObject) data).optString("url", privacyUrl);
                    PrefsUtil.putString(KEY_URL, privacyUrl);
                }
                if (take(callback)) {
                    // The callback gets null when data is not an object; otherwise it gets a
                    // PrivacyInfo built with the agreedVersion held at that moment.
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

    /**
     * A callback that is not listed is ignored.
     */
    public void removeCallback(PrivacyQueryCallback callback) {
        take(callback);
    }

    /** Tells the server the user agreed; the version it answers is kept as the agreed one. */
    public void reportPrivacy() {
        send("privacy/agree", new RequestCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                if (data instanceof JSONObject) {
                    // A reply without version keeps the current one, which is saved again.
                    agreedVersion = ((JSONObject) data).optInt("version", agreedVersion);
                    PrefsUtil.putInt(KEY_VERSION, agreedVersion);
                }
            }

            @Override
            public void onError(AppException error, String from) {
                // A failure is only logged; the agreed version stays as it was.
                Logger.error(TAG, "reportPrivacy failed " + error);
            }
        });
    }

    private boolean take(PrivacyQueryCallback callback) {
        synchronized (callbacks) {
            return callbacks.remove(callback);
        }
    }

    /**
     * Sends through requestPrivacy with an empty body and the path as the tag, each time with a
     * fresh ApiResponse.
     */
    private void send(String path, RequestCallback callback) {
        VolleyApi.getInstance().requestPrivacy(AppConfig.apiBaseUrl + "/" + path, "", path, callback,
                new ApiResponse(), Request.b_2.HTTP, Request.c_2.NORMAL);
    }
}
