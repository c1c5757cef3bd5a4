/*
 * Holds one layout id, copied from R.layout under the same name.
 */
package app.resources;

import cn.dradaria.minigame.R;

/** The game page's layouts: aliases of R.layout. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int mini_sdk_game_layout = R.layout.mini_sdk_game_layout;
}
