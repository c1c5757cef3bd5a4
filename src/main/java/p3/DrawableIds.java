/*
 * Holds one drawable id copied from R.drawable under the same name, and the private constructor
 * allows no instances.
 */
package p3;

import cn.dradaria.minigame.R;

/** The QR-code sign-in dialog's drawables: aliases of R.drawable. */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int mini_sdk_back_arrow_black = R.drawable.mini_sdk_back_arrow_black;
}
