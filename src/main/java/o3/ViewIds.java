/*
 * Holds eight constants, each equal to its R.id namesake. They cover the dialog's title and left
 * icon, the progress bar, image and text in the centre, and the button row with its left and right
 * buttons.
 */
package o3;

import cn.dradaria.minigame.R;

/** The QR-code sign-in dialog's view ids: aliases of R.id. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int qrcode_dialog_title = R.id.qrcode_dialog_title;
    public static final int qrcode_dialog_title_left_icon = R.id.qrcode_dialog_title_left_icon;
    public static final int qrcode_dialog_center_loading_progress_bar = R.id.qrcode_dialog_center_loading_progress_bar;
    public static final int qrcode_dialog_center_image_view = R.id.qrcode_dialog_center_image_view;
    public static final int qrcode_dialog_center_text = R.id.qrcode_dialog_center_text;
    public static final int qrcode_dialog_button_container = R.id.qrcode_dialog_button_container;
    public static final int qrcode_dialog_left_button = R.id.qrcode_dialog_left_button;
    public static final int qrcode_dialog_right_button = R.id.qrcode_dialog_right_button;
}
