/* Stand-in for the QQ mini-game SDK's common game manager (IMiniGameCommonManager). */
package com.tencent.qqmini.sdk.launcher.shell;

import android.content.Context;
import android.view.ViewGroup;

public interface IMiniGameCommonManager {
    boolean getIsUseOauth();

    void showOauthLoadingView(Context context, ViewGroup parent);
}
