package com.zendalia.ssp.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.ssp.base.SDKInfo;
import com.zendalia.ssp.base.hotfix.updata.DexUpdateProcessor;

/**
 * The SDK's context and its preferences. The host calls init once before any other SDK call.
 */
public final class Utils {
    private static final String SP_NAME = "zendalia_ssp_base";
    private static Context sContext;

    private Utils() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getSp() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The query of the module version check: the SDK and compatibility versions and the hotfix
     * version last stored.
     */
    public static Object initModuleUpParam() {
        return DexUpdateProcessor.SDK_VER + "=" + SDKInfo.SDK_VERSION
                + "&" + DexUpdateProcessor.CSDK_VER + "=" + SDKInfo.CSDK_VERSION
                + "&" + DexUpdateProcessor.DEX_VER + "=" + getSp().getString(DexUpdateProcessor.DEX_VER, "0");
    }
}
