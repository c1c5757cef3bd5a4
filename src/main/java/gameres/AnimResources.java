/*
 * Gives a fixed name to the shake animation's resource id.
 */
package gameres;

import cn.dradaria.minigame.R;

/** The screen recording's animations: aliases of R.anim. */
public final class AnimResources {
    private AnimResources() {
    }

    public static final int shake = R.anim.shake;
}
