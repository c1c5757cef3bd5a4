/*
 * Stand-in for the QQ mini-game SDK's capsule button base (CapsuleButtonBase): "more" opens the
 * share panel through the SDK's ShareProxy, "close" closes the mini app (finishes its activity).
 */
package capsule;

import android.app.Activity;
import android.view.View;

import com.tencent.qqmini.sdk.core.proxy.ProxyManager;
import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;
import com.tencent.qqmini.sdk.launcher.core.proxy.ShareProxy;

public class CapsuleButtonBase {
    protected final IMiniAppContext context;
    protected View capsuleButton;
    protected final ShareHandler shareHandler = new ShareHandler();

    public CapsuleButtonBase(IMiniAppContext context) {
        this.context = context;
    }

    public void onCloseClick() {
        closeMiniApp();
    }

    public void onMoreClick() {
        shareHandler.showSharePanel(context);
    }

    public void closeMiniApp() {
        Activity activity = context.getAttachedActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static class ShareHandler {
        public void showSharePanel(IMiniAppContext context) {
            ShareProxy proxy = ProxyManager.get(ShareProxy.class);
            if (proxy != null) {
                proxy.showSharePanel(context);
            }
        }
    }
}
