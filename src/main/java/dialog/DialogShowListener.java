/*
 * A single callback receives the dialog instance that was shown.
 */
package dialog;

/**
 * A builder-made dialog has been shown.
 */
public interface DialogShowListener {
    void onShow(CommonDialog dialog);
}
