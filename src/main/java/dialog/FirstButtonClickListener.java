/*
 * Handles clicks on a dialog's first button. When a DialogInterface listener was given, the click
 * goes to it together with the same dialog. Otherwise the click only closes the dialog. Both
 * fields are set once in the constructor.
 */
package dialog;

import android.content.DialogInterface;
import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

@Instrumented
public class FirstButtonClickListener implements View.OnClickListener {
    public final CommonDialog dialog;

    /**
     * Null is allowed and selects the close-only branch in onClick.
     */
    public final DialogInterface.OnClickListener listener;

    public FirstButtonClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the whole click, so every branch must fall through to
        // the end call and never return early.
        MethodInfo.onClickEventEnter(v, FirstButtonClickListener.class);
        if (listener != null) {
            // With a listener, the dialog is not closed here; the listener gets button index 0 and
            // decides whether to dismiss.
            listener.onClick(dialog, 0);
        } else {
            // With no listener, the click only closes the dialog, and any exception is swallowed
            // so the end call still runs.
            try {
                // Checking isShowing first means a repeated click on a dialog that is already
                // closed does nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // ignore
            }
        }
        MethodInfo.onClickEventEnd();
    }
}
