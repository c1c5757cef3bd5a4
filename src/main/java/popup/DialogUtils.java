/*
 * Both public factories end in create, which puts common_dialog into a CommonDialog and fills in
 * the title, a message TextView and two buttons. It returns the dialog without showing it. The
 * activity overload first checks that the activity is alive and resolves the button texts from
 * string resource ids. It always uses the mini_sdk_MiniAppCloseDialog style. The context overload
 * takes a theme and texts that are already strings.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.minigame.R;
import dialog.CommonDialog;

/**
 * Builds the mini-game dialogs on dialog.CommonDialog: a title, the message (view dialogText) and
 * a left and a right button. A button tells its listener (left: BUTTON_NEGATIVE, right:
 * BUTTON_POSITIVE); the left one then closes the dialog, the right one leaves that to its listener.
 */
public class DialogUtils {

    /** The dialog for an activity that is still there, null otherwise; the caller shows it. */
    public static Dialog createDialog(Activity activity, int type, String title, String message, int leftText, int rightText,
                                      DialogInterface.OnClickListener rightListener, DialogInterface.OnClickListener leftListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        // The parameter list puts the right listener before the left one, and this call swaps them
        // back into create's left-then-right order.
        return create(activity, R.style.mini_sdk_MiniAppCloseDialog, title, message, activity.getString(leftText),
                activity.getString(rightText), leftListener, rightListener);
    }

    /** A dialog without a title; the size and flags after the texts are not used. */
    public static Dialog createDialog(Context context, int theme, String message, String leftText, String rightText,
                                      float size, boolean a, boolean b, boolean c,
                                      DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener) {
        return create(context, theme, null, message, leftText, rightText, leftListener, rightListener);
    }

    private static CommonDialog create(Context context, int theme, String title, String message, String leftText,
                                       String rightText, DialogInterface.OnClickListener leftListener,
                                       DialogInterface.OnClickListener rightListener) {
        CommonDialog dialog = new CommonDialog(context, theme);
        dialog.setContentView(R.layout.common_dialog);
        // A null or empty title leaves titleText at whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            dialog.titleText.setText(title);
            dialog.titleText.setVisibility(View.VISIBLE);
        }
        // The message view is built here and appended to bodyLayout, and it takes the id
        // dialogText so that findViewById with that id reaches it.
        TextView text = new TextView(context);
        text.setId(R.id.dialogText);
        text.setText(message);
        dialog.bodyLayout.addView(text);
        button(dialog, dialog.leftButton, leftText, leftListener, DialogInterface.BUTTON_NEGATIVE);
        button(dialog, dialog.rightButton, rightText, rightListener, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    private static void button(CommonDialog dialog, TextView button, String text, DialogInterface.OnClickListener listener, int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // A null listener still leaves a working button: the left button then only closes the
        // dialog, and the right button does nothing.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        });
    }
}
