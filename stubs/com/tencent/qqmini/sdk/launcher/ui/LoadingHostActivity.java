/*
 * Stand-in for the mini-game SDK's loading-screen activity: it hosts the loading fragment the SDK
 * loads by name (the app's @MiniKeep MiniGameSDKLoadingFragment), with the launch request's
 * extras as the fragment's arguments. The fragment closes it when its job is done.
 */
package com.tencent.qqmini.sdk.launcher.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.tencent.qqmini.sdk.launcher.log.QMLog;

public class LoadingHostActivity extends Activity {
    private static final String LOADING_FRAGMENT = "com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            Fragment fragment = (Fragment) Class.forName(LOADING_FRAGMENT).getDeclaredConstructor().newInstance();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } catch (ReflectiveOperationException e) {
            QMLog.e("LoadingHostActivity", "no loading fragment", e);
            finish();
        }
    }
}
