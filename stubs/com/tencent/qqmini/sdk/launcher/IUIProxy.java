/* Stand-in for the QQ mini-game SDK's game UI proxy contract (IUIProxy), implemented by the app's UI proxies. */
package com.tencent.qqmini.sdk.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tencent.qqmini.sdk.launcher.core.BaseRuntime;

public interface IUIProxy {
    void onAttachActivity(Activity activity, Bundle extraData, ViewGroup rootLayout);

    void onIntentUpdate(Intent intent);

    void onMiniStart();

    void onMiniResume();

    void onMiniPause();

    void onMiniStop();

    void onConfigurationChanged(Configuration newConfig);

    boolean doDispatchKeyEvent(KeyEvent event);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    boolean onBackPressed(Activity activity);

    void handleRestart();

    void updateLoadingProcessText(String text, float progress);

    void hideLoadingView();

    void onDetachActivity(Activity activity);

    boolean isDestroyed();

    void notifyExit(boolean isForce, boolean needConfirm, boolean isSwitch);

    void onRefreshMiniBadge(Activity activity, Bundle bundle);

    BaseRuntime getBaseRuntime();
}
