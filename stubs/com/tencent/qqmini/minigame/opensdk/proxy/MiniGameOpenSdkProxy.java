/* Stand-in for the mini-game SDK's WeChat sign-in backend proxy (MiniGameOpenSdkProxy), which the host implements. */
package com.tencent.qqmini.minigame.opensdk.proxy;

import android.content.Context;

public interface MiniGameOpenSdkProxy {
    void wxAuth(Context context, String code, IWXRequestListener listener);

    void wxRefreshToken(Context context, IWXRequestListener listener);
}
