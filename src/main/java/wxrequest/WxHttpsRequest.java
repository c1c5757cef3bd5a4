/*
 * Runnable that performs a GET on a fixed URL through the registered request proxy and turns the
 * reply into listener calls. Transport failures and bodies that do not parse as JSON become code
 * -100090. A JSON reply goes to onRequestSucceed unless it carries a nonzero errcode together with
 * a non-empty errmsg, which become the failure code and message.
 */
package wxrequest;

import android.text.TextUtils;

import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;
import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.proxy.RequestProxy;
import com.tencent.qqmini.sdk.launcher.log.QMLog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class WxHttpsRequest implements Runnable {
    public final String url;

    public final IWXRequestListener listener;

    public WxHttpsRequest(final String url, final IWXRequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A RequestProxy must be registered, since the lookup result is used without a null check;
        // no body or headers are sent.
        ProxyManager.get(RequestProxy.class).request(this.url, null, null, "GET",
                60, new RequestProxy.RequestListener() {
                    @Override
                    public void onRequestFailed(int code,
                                                String errorMsg) {
                        QMLog.d("WXHttpsRequest", "sendWXRequest failed code:" + code + ", errorMsg:" + errorMsg);
                        if (listener != null) {
                            // The original code is kept only inside the message text; the listener
                            // always sees -100090 for transport failures.
                            listener.onRequestFailed(-100090, "request call on failure code: " + code + ", errorMsg:" + errorMsg);
                        }
                    }

                    @Override
                    public void onRequestHeadersReceived(int code, Map<String, List<String>> headers) {

                    }

                    @Override
                    public void onRequestSucceed(int code, byte[] body, Map<String, List<String>> headers) {
                        int errorCode = 0;
                        String errorMsg = null;
                        JSONObject result = null;
                        try {
                            // new String uses the platform default charset; a null body or
                            // non-JSON text throws here, is logged, and leaves result null.
                            String bodyStr = new String(body);
                            QMLog.d("WXHttpsRequest", "sendWXRequest response:" + bodyStr);
                            result = new JSONObject(bodyStr);
                            // optInt and optString fall back to 0 and an empty string when the
                            // keys are missing, so a reply without errcode counts as success.
                            errorCode = result.optInt("errcode", 0);
                            errorMsg = result.optString("errmsg");
                            QMLog.d("WXHttpsRequest", "sendWXRequest errorCode:" + errorCode + ", errorMsg:" + errorMsg);
                        } catch (Throwable th) {
                            QMLog.e("WXHttpsRequest", "sendWXRequest response get body string throw:", th);
                        }
                        if (result == null) {
                            if (listener != null) {
                                listener.onRequestFailed(-100090, "wx response result format json is null");
                            }
                            return;
                        }
                        // Either condition means success: errcode 5 with errmsg bad fails with
                        // code 5, errcode 5 with an empty errmsg still succeeds, and errcode 0
                        // always succeeds.
                        if (errorCode == 0 || TextUtils.isEmpty(errorMsg)) {
                            if (listener != null) {
                                listener.onRequestSucceed(result);
                            }
                        } else {
                            if (listener != null) {
                                listener.onRequestFailed(errorCode, errorMsg);
                            }
                        }
                    }
                });
    }
}
