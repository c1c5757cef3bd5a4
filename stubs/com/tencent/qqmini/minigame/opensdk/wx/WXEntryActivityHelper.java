/*
 * Stand-in for the mini-game SDK's WeChat callback helper (WXEntryActivityHelper). A sign-in result
 * goes out as the broadcast "mini_game_wx_login_action" (extras KEY_OPENSDKINFO, key_is_cancel,
 * key_error_msg); share results have no game to reach.
 */
package com.tencent.qqmini.minigame.opensdk.wx;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.qqmini.minigame.manager.MiniGameOpenSdkDataStorage;
import com.tencent.qqmini.minigame.opensdk.config.OpenSdkConfig;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivityHelper {
    public static final String ACTION_WX_LOGIN = "mini_game_wx_login_action";

    public static void callbackLoginResult(Context context, OpenSdkLoginInfo info, boolean isCancel, String errorMsg) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_WX_LOGIN).setPackage(context.getPackageName());
        intent.putExtra("KEY_OPENSDKINFO", info);
        intent.putExtra("key_is_cancel", isCancel);
        intent.putExtra("key_error_msg", errorMsg);
        context.sendBroadcast(intent);
    }

    public static void handleShareResult(Context context, SendMessageToWX.Resp resp) {
        QMLog.i("WXEntryActivityHelper", "share result " + resp.errCode);
    }

    // The WeChat token answer: access_token, openid, expires_in (seconds).
    public static OpenSdkLoginInfo wxJsonToOpenSdkLoginInfo(String json) {
        try {
            JSONObject token = new JSONObject(json);
            OpenSdkConfig config = MiniGameOpenSdkDataStorage.getOpenSdkConfig();
            String accessToken = token.getString("access_token");
            return new OpenSdkLoginInfo(config != null ? config.getWxOpenAppId() : null, 1, token.getString("openid"),
                    accessToken, accessToken, System.currentTimeMillis() + token.optLong("expires_in") * 1000);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a WeChat token answer", e);
        }
    }
}
