/*
 * Passes the cancelled dialog itself to a single callback.
 */
package dialog;

/**
 * The user cancelled a builder-made dialog (back key or outside touch).
 */
public interface DialogCancelListener {
    void onCancel(CommonDialog dialog);
}
