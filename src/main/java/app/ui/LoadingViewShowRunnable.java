package app.ui;

import android.view.View;

import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

/**
 * Makes the fragment's loading view visible. It does nothing when that view is null.
 */
public class LoadingViewShowRunnable implements Runnable {
    public final MiniAppInfoLoadingFragment fragment;

    public LoadingViewShowRunnable(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment) {
        this.fragment = miniAppInfoLoadingFragment;
    }

    @Override
    public void run() {
        if (MiniAppInfoLoadingFragment.qm_a(this.fragment) != null) {
            MiniAppInfoLoadingFragment.qm_a(this.fragment).setVisibility(View.VISIBLE);
        }
    }
}
