package app.ui;

import com.tencent.qqmini.sdk.ui.MiniAppInfoLoadingFragment;

/**
 * Makes the fragment's loading view visible (0 is View.VISIBLE). It does nothing when that view is
 * null.
 */
public class LoadingViewShowRunnable implements Runnable {
    public final MiniAppInfoLoadingFragment fragment;

    public LoadingViewShowRunnable(MiniAppInfoLoadingFragment miniAppInfoLoadingFragment) {
        this.fragment = miniAppInfoLoadingFragment;
    }

    @Override
    public void run() {
        if (MiniAppInfoLoadingFragment.qm_a(this.fragment) != null) {
            MiniAppInfoLoadingFragment.qm_a(this.fragment).setVisibility(0);
        }
    }
}
