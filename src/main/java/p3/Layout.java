/*
 * Holds one layout id copied from R.layout under the same name, and the private constructor allows
 * no instances.
 */
package p3;

import cn.dradaria.minigame.R;

/** The QR-code sign-in dialog's layout: an alias of R.layout. */
public final class Layout {
    private Layout() {
    }

    public static final int mini_game_automotive_qrcode_dialog = R.layout.mini_game_automotive_qrcode_dialog;
}
