/*
 * Holds the game surface view's id, copied from R.id under the same name.
 */
package app.resources;

import cn.dradaria.minigame.R;

/** The game page's view ids: aliases of R.id. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int mini_sdk_game_layout_surface_view = R.id.mini_sdk_game_layout_surface_view;
}
