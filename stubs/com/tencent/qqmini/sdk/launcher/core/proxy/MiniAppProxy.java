/* Stand-in for the QQ mini-game SDK's host-app proxy (MiniAppProxy), which the host implements. */
package com.tencent.qqmini.sdk.launcher.core.proxy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.qqmini.sdk.launcher.core.IMiniAppContext;

public interface MiniAppProxy {
    String getAccount();

    String getPayOpenId();

    String getAppName();

    Drawable getAppIcon();

    boolean isDebugVersion();

    Drawable getDrawable(Context context, String url, int width, int height, Drawable defaultDrawable);

    boolean onCapsuleButtonCloseClick(IMiniAppContext miniAppContext, View capsuleButton);

    boolean onCapsuleButtonMoreClick(IMiniAppContext miniAppContext);
}
