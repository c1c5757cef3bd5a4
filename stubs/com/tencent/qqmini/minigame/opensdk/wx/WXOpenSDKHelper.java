/* Stand-in for the mini-game SDK's WeChat helper (WXOpenSDKHelper): a registered WeChat handle for the configured app id. */
package com.tencent.qqmini.minigame.opensdk.wx;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qqmini.minigame.manager.MiniGameOpenSdkDataStorage;
import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;

public class WXOpenSDKHelper {
    public static IWXAPI getWXAPI(Context context) {
        OpenSdkConfig config = MiniGameOpenSdkDataStorage.getOpenSdkConfig();
        if (config == null || TextUtils.isEmpty(config.getWxOpenAppId())) {
            return null;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, config.getWxOpenAppId(), true);
        api.registerApp(config.getWxOpenAppId());
        return api;
    }
}
