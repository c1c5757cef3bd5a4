/*
 * Two ids copied from R.id under the same names, and the private constructor allows no instances.
 */
package resources;

import cn.dradaria.minigame.R;

/** The capsule button's view ids: aliases of R.id. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int screen_record_entry_guide_bubble = R.id.screen_record_entry_guide_bubble;
    public static final int container_top_btns = R.id.container_top_btns;
}
