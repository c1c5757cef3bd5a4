/*
 * Wraps one view, which is fixed when the object is made and returned unchanged by the getter.
 */
package dialog;

import android.view.View;

/**
 * Holds the content view a CommonDialog.Builder puts in its dialog.
 */
public class DialogView {
    private final View view;

    public DialogView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
