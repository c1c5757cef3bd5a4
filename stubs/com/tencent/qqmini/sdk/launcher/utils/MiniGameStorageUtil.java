/* Stand-in for the QQ mini-game SDK's small flag store (MiniGameStorageUtil), on SharedPreferences. */
package com.tencent.qqmini.sdk.launcher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqmini.sdk.launcher.AppLoaderFactory;

public class MiniGameStorageUtil {
    private static SharedPreferences prefs() {
        return AppLoaderFactory.g().getContext().getSharedPreferences("mini_game_storage", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
