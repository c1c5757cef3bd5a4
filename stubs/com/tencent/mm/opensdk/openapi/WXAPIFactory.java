/*
 * Stand-in for the WeChat OpenSDK's factory (WXAPIFactory) and API. WeChat is a sign-in service that
 * is not rebuilt: "installed" is what the package manager says about com.tencent.mm. With WeChat
 * installed, sendReq answers a sign-in request (SendAuth.Req) the way WeChat does once the user
 * agrees: it starts the app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp carrying a
 * fresh one-time code and the request's state; other requests reach no WeChat (false).
 * handleIntent hands a request or response that arrives in an intent (extras KEY_REQ / KEY_RESP)
 * to the handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    public static final String KEY_REQ = "wxapi_req";
    public static final String KEY_RESP = "wxapi_resp";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, while with true the SDK also checks the installed WeChat's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req) || !isWXAppInstalled()) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wxcode-" + UUID.randomUUID();
            resp.state = ((SendAuth.Req) req).state;
            resp.authResult = true;
            String packageName = context.getPackageName();
            context.startActivity(new Intent().setClassName(packageName, packageName + ".wxapi.WXEntryActivity")
                    .putExtra(KEY_RESP, resp).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            Object resp = intent.getSerializableExtra(KEY_RESP);
            if (resp instanceof BaseResp) {
                handler.onResp((BaseResp) resp);
                return true;
            }
            Object req = intent.getSerializableExtra(KEY_REQ);
            if (req instanceof BaseReq) {
                handler.onReq((BaseReq) req);
                return true;
            }
            return false;
        }
    }
}
