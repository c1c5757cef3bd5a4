/*
 * Handles clicks on a dialog's second button in the same way as the first-button listener. The
 * click and the dialog go to an optional DialogInterface listener, or the click just closes the
 * dialog when there is none. The dialog and the listener are set once in the constructor.
 */
package dialog;

import android.content.DialogInterface;
import android.view.View;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;

@Instrumented
public class SecondButtonClickListener implements View.OnClickListener {
    public final CommonDialog dialog;

    /**
     * Null is allowed and selects the close-only branch in onClick.
     */
    public final DialogInterface.OnClickListener listener;

    public SecondButtonClickListener(CommonDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the whole click, so every branch must fall through to
        // the end call and never return early.
        MethodInfo.onClickEventEnter(v, SecondButtonClickListener.class);
        if (listener != null) {
            // This matches FirstButtonClickListener except for the index: the listener receives 1
            // here, so the two buttons can be told apart.
            listener.onClick(dialog, 1);
        } else {
            // With no listener, the click only closes the dialog, and any exception is swallowed
            // so the end call still runs.
            try {
                // Checking isShowing first makes a repeated click on a dialog that is already
                // closed a no-op.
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
