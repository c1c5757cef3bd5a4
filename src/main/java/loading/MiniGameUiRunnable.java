/*
 * tryShowOauthLoading runs before the visibility change, and its result decides the layout: true
 * hides the layout, false shows it. A missing loading view skips only the toggle, and the OAuth
 * attempt still runs.
 */
package loading;

import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqmini.sdk.ui.MiniGameSDKLoadingFragment;

/**
 * Shows the loading screen's progress: the OAuth loading view when the SDK uses one, otherwise
 * the fragment's own loading layout.
 */
public class MiniGameUiRunnable implements Runnable {
    public final MiniGameSDKLoadingFragment fragment;

    public MiniGameUiRunnable(MiniGameSDKLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        LinearLayout loadingView = MiniGameSDKLoadingFragment.getLoadingView(fragment);
        boolean oauthShown = MiniGameSDKLoadingFragment.tryShowOauthLoading(fragment, fragment.getActivity(),
                MiniGameSDKLoadingFragment.getRootView(fragment));
        if (loadingView != null) {
            loadingView.setVisibility(oauthShown ? View.GONE : View.VISIBLE);
        }
    }
}
