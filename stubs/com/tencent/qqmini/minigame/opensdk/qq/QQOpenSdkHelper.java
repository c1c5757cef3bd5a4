/* Stand-in for the mini-game SDK's QQ Connect helper (QQOpenSdkHelper): a QQ Connect handle for the configured QQ app id. */
package com.tencent.qqmini.minigame.opensdk.qq;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqmini.minigame.manager.MiniGameOpenSdkDataStorage;
import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;
import com.tencent.tauth.Tencent;

public class QQOpenSdkHelper {
    public static Tencent getQQApi(Context context) {
        OpenSdkConfig config = MiniGameOpenSdkDataStorage.getOpenSdkConfig();
        if (config == null || TextUtils.isEmpty(config.getQqOpenAppId())) {
            return null;
        }
        return Tencent.createInstance(config.getQqOpenAppId(), context);
    }
}
