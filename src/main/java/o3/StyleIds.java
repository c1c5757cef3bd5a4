/*
 * Holds one constant equal to the dialog style's R.style id.
 */
package o3;

import cn.dradaria.minigame.R;

/** The QR-code sign-in dialog's style: an alias of R.style. */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int MiniGameQRCodeDialogStyle = R.style.MiniGameQRCodeDialogStyle;
}
