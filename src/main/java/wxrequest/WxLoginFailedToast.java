/*
 * Runnable that shows a fixed Chinese login-failure toast through OpenSdkHelper using the stored
 * context.
 */
package wxrequest;

import android.content.Context;

import opensdk.OpenSdkHelper;

public final class WxLoginFailedToast implements Runnable {
    public final Context context;

    public WxLoginFailedToast(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        OpenSdkHelper.showToast(context, "微信登录失败");
    }
}
