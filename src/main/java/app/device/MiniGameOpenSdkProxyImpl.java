/*
 * Bridges the mini-game SDK's WeChat auth and token-refresh calls to OpenSdkHelper requests, and
 * turns each AsyncResult reply into an IWXRequestListener success or failure. wxAuth sends the
 * login code at once. wxRefreshToken first needs a non-empty pay open id from the registered
 * MiniAppProxy, and fails at once without sending when it has none. Both accept a null listener,
 * in which case the reply is dropped.
 */
package app.device;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import opensdk.WxRefreshTokenRequest;
import opensdk.WxAuthRequest;
import opensdk.OpenSdkHelper;

import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;
import com.tencent.qqmini.minigame.opensdk.proxy.MiniGameOpenSdkProxy;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.AsyncResult;
import com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

import org.json.JSONObject;

public class MiniGameOpenSdkProxyImpl implements MiniGameOpenSdkProxy {
    @Override
    public void wxAuth(Context context, String code, @Nullable final IWXRequestListener requestListener) {
        AsyncResult callback = new AsyncResult() {
            @Override
            public void onReceiveResult(boolean isSuccess, JSONObject data) {
                // The listener is nullable, so with no listener the reply is ignored after the
                // request completes.
                if (requestListener != null) {
                    if (isSuccess && data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_key_wx_login_result", JSONObjectInstrumentation.toString(data));
                        requestListener.onRequestSucceed(data);
                    } else {
                        // Any failed or empty reply maps to the fixed code -100090 with no
                        // message.
                        requestListener.onRequestFailed(-100090, null);
                    }
                }
            }
        };
        WxAuthRequest request = new WxAuthRequest(code);
        OpenSdkHelper.sendRequest(request, callback);
    }

    @Override
    public void wxRefreshToken(Context context, @Nullable final IWXRequestListener requestListener) {
        MiniAppProxy miniAppProxy = ProxyManager.get(MiniAppProxy.class);
        String openId = miniAppProxy.getPayOpenId();
        // TextUtils.isEmpty treats both null and "" as missing. Either case reports failure
        // synchronously, before any request is built.
        if (TextUtils.isEmpty(openId)) {
            QMLog.e("MiniGameOpenSdkProxyDefault", "wxRefreshToken openId invalid " + openId);
            if (requestListener != null) {
                requestListener.onRequestFailed(-100090, "wxRefreshToken openId invalid");
            }
            return;
        }

        AsyncResult callback = new AsyncResult() {
            @Override
            public void onReceiveResult(boolean isSuccess, JSONObject data) {
                if (requestListener != null) {
                    if (isSuccess && data != null) {
                        requestListener.onRequestSucceed(data);
                    } else if (data != null) {
                        try {
                            int errCode = data.optInt("errcode", 0);
                            String errMsg = data.optString("errmsg");
                            QMLog.d("MiniGameOpenSdkProxyDefault", "sendWXRequest errorCode:" + errCode + ", errorMsg:" + errMsg);
                            requestListener.onRequestFailed(errCode, errMsg);
                        } catch (Throwable t) {
                            QMLog.e("MiniGameOpenSdkProxyDefault", "sendWXRequest response get body string throw:", t);
                            requestListener.onRequestFailed(-100090, null);
                        }
                    } else {
                        requestListener.onRequestFailed(-100090, null);
                    }
                }
            }
        };
        WxRefreshTokenRequest request = new WxRefreshTokenRequest(openId);
        OpenSdkHelper.sendRequest(request, callback);
    }

}
