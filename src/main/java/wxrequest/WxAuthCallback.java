/*
 * Turns a sign-in answer into login info for the handler and the login dialog, or on failure shows
 * a toast and reports the error.
 */
package wxrequest;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;
import com.tencent.qqmini.minigame.opensdk.wx.QQMiniGameWXAPIEventHandler;
import com.tencent.qqmini.minigame.opensdk.wx.WXEntryActivityHelper;
import com.tencent.qqmini.sdk.core.manager.ThreadManager;
import com.tencent.qqmini.sdk.launcher.log.QMLog;
import com.tencent.qqmini.sdk.launcher.model.OpenSdkLoginInfo;

import org.json.JSONObject;

/**
 * The backend's answer to a mini-game WeChat sign-in code: the token becomes the login info that
 * goes to the waiting login dialog; a failure toasts and reports the handler's login info with
 * the message.
 */
public final class WxAuthCallback implements IWXRequestListener {
    private final QQMiniGameWXAPIEventHandler handler;
    private final SendAuth.Resp resp;
    private final Context context;

    public WxAuthCallback(QQMiniGameWXAPIEventHandler handler, SendAuth.Resp resp, Context context) {
        this.handler = handler;
        this.resp = resp;
        this.context = context;
    }

    @Override
    public void onRequestSucceed(JSONObject result) {
        OpenSdkLoginInfo info;
        try {
            // String.valueOf turns a null answer into the text "null", so a missing body reaches
            // the parser rather than failing here.
            info = WXEntryActivityHelper.wxJsonToOpenSdkLoginInfo(String.valueOf(result));
        } catch (RuntimeException e) {
            QMLog.e("WxAuthCallback", "token answer unreadable for state " + resp.state, e);
            // An unreadable answer takes the same path as a failed request, with its own code and
            // message.
            onRequestFailed(-100090, "wx token result invalid");
            return;
        }
        // The info is stored on the handler before the dialog is told, so a later failure report
        // sends this info.
        handler.setLoginInfo(info);
        WXEntryActivityHelper.callbackLoginResult(context, info, false, null);
    }

    @Override
    public void onRequestFailed(int code, String errorMsg) {
        QMLog.e("WxAuthCallback", "wxAuth failed code:" + code + ", errorMsg:" + errorMsg);
        // The toast goes through the UI handler so it is shown on the main thread; the report then
        // carries whatever login info the handler last stored.
        ThreadManager.getUIHandler().post(new WxLoginFailedToast(context));
        WXEntryActivityHelper.callbackLoginResult(context, handler.getLoginInfo(), false, errorMsg);
    }
}
