/*
 * Stand-in for the mini-game SDK's action sheet (under the name the app imports): a dialog with a
 * column of buttons. A tap tells onButtonClickListener the button's index; sheetCallback hears
 * when the sheet closes without any button picked.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActionSheet extends Dialog {
    public DialogInterface.OnDismissListener sheetCallback;
    public OnButtonClickListener onButtonClickListener;
    private final LinearLayout buttons;
    private boolean picked;

    public interface OnButtonClickListener {
        void onClick(View view, int which);
    }

    private ActionSheet(Activity activity) {
        super(activity);
        buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        setContentView(buttons);
        setOnDismissListener(dialog -> {
            if (!picked && sheetCallback != null) {
                sheetCallback.onDismiss(dialog);
            }
        });
    }

    public static ActionSheet create(Activity activity) {
        return new ActionSheet(activity);
    }

    public void addButton(String text, int type) {
        Button button = new Button(getContext());
        button.setText(text);
        int which = buttons.getChildCount();
        button.setOnClickListener(view -> {
            picked = true;
            if (onButtonClickListener != null) {
                onButtonClickListener.onClick(view, which);
            }
        });
        buttons.addView(button);
    }
}
