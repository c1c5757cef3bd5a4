/* Stand-in for the QQ mini-game SDK's game loading screen (LoadingUI). */
package com.tencent.qqmini.minigame.ui;

import android.app.Activity;

import com.tencent.qqmini.sdk.launcher.ui.BaseGameLoadingView;

public class LoadingUI extends BaseGameLoadingView {
    public LoadingUI(Activity activity) {
        super(activity);
    }
}
