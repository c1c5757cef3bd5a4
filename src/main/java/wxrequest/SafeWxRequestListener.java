/*
 * Wraps another listener so calls are dropped when it is null. Successes pass through unchanged,
 * while failures are reported under code -100090 with the original code and message folded into
 * the text.
 */
package wxrequest;

import androidx.annotation.Nullable;

import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;

import org.json.JSONObject;

public final class SafeWxRequestListener implements IWXRequestListener {
    public final IWXRequestListener delegate;

    public SafeWxRequestListener(IWXRequestListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRequestFailed(int code, String errorMsg) {
        if (delegate != null) {
            delegate.onRequestFailed(-100090, "request call on failure code: " + code + ", errorMsg:" + errorMsg);
        }
    }

    @Override
    public void onRequestSucceed(@Nullable JSONObject result) {
        if (delegate != null) {
            delegate.onRequestSucceed(result);
        }
    }
}
