/*
 * Click handler for the loading view's retry or confirm button. It hides the loading root and then
 * passes its stored isRetry flag to the view's listener. The MethodInfo enter and end calls
 * bracket the whole handler, so they run even when no listener is set.
 */
package app.torlaza.control;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

@Instrumented
public class RetryClickListener implements View.OnClickListener {
    public final LoadingControlView loadingView;
    public final Boolean isRetry;

    public RetryClickListener(LoadingControlView loadingView, Boolean isRetry) {
        this.loadingView = loadingView;
        this.isRetry = isRetry;
    }

    /**
     * Does nothing until the loading view has a listener. Otherwise it hides the loading root,
     * keeping the cover flag set, then reports the stored retry flag.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, RetryClickListener.class);
        if (loadingView.listener != null) {
            // 隐藏loading界面
            loadingView.setLoadingVisible(false, true);
            // Runs after the hide, so the listener always finds the loading screen already gone
            // when it reacts.
            loadingView.listener.onConfirm(isRetry);
        }
        MethodInfo.onClickEventEnd();
    }
}
