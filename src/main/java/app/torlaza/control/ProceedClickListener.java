package app.torlaza.control;

import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

@Instrumented
public class ProceedClickListener implements View.OnClickListener {
    public final LoadingControlView loadingView;
    public final Boolean proceed;

    public ProceedClickListener(LoadingControlView loadingView, Boolean proceed) {
        this.loadingView = loadingView;
        this.proceed = proceed;
    }

    /**
     * Does nothing until the loading view has a listener. Otherwise it hides the loading root,
     * keeping the cover flag set, then reports the stored proceed value.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, ProceedClickListener.class);
        if (loadingView.listener != null) {
            // 隐藏loading界面
            loadingView.setLoadingVisible(false, true);
            loadingView.listener.onConfirm(proceed);
        }
        MethodInfo.onClickEventEnd();
    }
}
