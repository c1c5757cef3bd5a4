package wxrequest;

import androidx.annotation.Nullable;

import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;

import org.json.JSONObject;

/**
 * Null-tolerant wrapper: with a null delegate, every callback does nothing.
 */
public final class SafeWxRequestListener implements IWXRequestListener {
    public final IWXRequestListener delegate;

    public SafeWxRequestListener(IWXRequestListener iWXRequestListener) {
        this.delegate = iWXRequestListener;
    }

    @Override
    public void onRequestFailed(int i, String str) {
        IWXRequestListener iWXRequestListener = this.delegate;
        if (iWXRequestListener != null) {
            // The delegate always gets code -100090; the original code and message survive only in
            // the text.
            iWXRequestListener.onRequestFailed(-100090, "request call on failure code: " + i + ", errorMsg:" + str);
        }
    }

    @Override
    public void onRequestSucceed(@Nullable JSONObject jSONObject) {
        IWXRequestListener iWXRequestListener = this.delegate;
        if (iWXRequestListener != null) {
            iWXRequestListener.onRequestSucceed(jSONObject);
        }
    }
}
