/*
 * Declares two callbacks, one for each button of the privacy-update dialog.
 */
package listener;

/**
 * The user's choice in the privacy-update dialog.
 */
public interface PrivacyDialogListener {
    void onRefuse();

    void onConfirm();
}
