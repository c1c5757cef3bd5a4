/*
 * Both calls go through send, which posts to apiBaseUrl plus the path, uses the path as the
 * request's tag and parses into a fresh ApiResponse. init stores the settings before it tells the
 * caller, so a callback that reads the preference file already sees them.
 */
package app.request;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

import app.core.AppConfig;
import app.model.ApiResponse;
import cn.dradaria.neostore.AppContext;
import cn.dradaria.neostore.utils.AppException;

/**
 * The remote config of the store API: init stores the app's settings into the "preference" file
 * that AppConfigImpl reads; getConfig fetches one named config object.
 */
public class ConfigCenter {
    private static final ConfigCenter instance = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return instance;
    }

    /**
     * callback must not be null. Success is passed on even when data is not an object and nothing
     * was stored.
     */
    public void init(final RequestCallback callback) {
        send("config/init", new ApiParams(), new RequestCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                if (data instanceof JSONObject) {
                    store((JSONObject) data);
                }
                callback.onSuccess(data, from);
            }

            @Override
            public void onError(AppException error, String from) {
                callback.onError(error, from);
            }
        });
    }

    /** The config named key; defaultConfig when the server has none. */
    public void getConfig(final String key, final JSONObject defaultConfig, final RequestCallback callback) {
        // The answers carry key instead of the request's path as their second argument, so one
        // callback can tell several keys apart.
        ApiParams params = new ApiParams();
        params.put("key", key);
        send("config/get", params, new RequestCallback() {
            @Override
            public void onSuccess(Object data, String from) {
                // Any data that is not an object, a JSON null or an array included, gives
                // defaultConfig, which may itself be null.
                callback.onSuccess(data instanceof JSONObject ? data : defaultConfig, key);
            }

            @Override
            public void onError(AppException error, String from) {
                callback.onError(error, key);
            }
        });
    }

    /**
     * Booleans and ints keep their type. Every other non-null value is stored as text: 1.5 becomes
     * "1.5", a number too large for int is parsed as a Long and stored as its digits, and a nested
     * object as its JSON text. JSON nulls are skipped, and entries not named in settings are left
     * as they are, because the editor is never cleared.
     */
    private static void store(JSONObject settings) {
        SharedPreferences.Editor editor = AppContext.getInstance()
                .getSharedPreferences("preference", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String name = keys.next();
            Object value = settings.opt(name);
            if (value instanceof Boolean) {
                editor.putBoolean(name, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(name, (Integer) value);
            } else if (value != null && value != JSONObject.NULL) {
                editor.putString(name, String.valueOf(value));
            }
        }
        // One apply for all keys, so other readers see the whole batch together.
        editor.apply();
    }

    private static void send(String path, ApiParams params, RequestCallback callback) {
        VolleyApi api = VolleyApi.getInstance();
        api.enqueue(api.request(AppConfig.apiBaseUrl + "/" + path, params, path, callback, new ApiResponse()));
    }
}
