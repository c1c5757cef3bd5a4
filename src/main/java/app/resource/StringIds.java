/*
 * Copies of the R.string values, so code can name these strings without importing the R class of
 * cn.dradaria.minigame.
 */
package app.resource;

import cn.dradaria.minigame.R;

/** The user-agreement dialog's strings: aliases of R.string. */
public final class StringIds {
    private StringIds() {
    }

    public static final int mini_sdk_agree = R.string.mini_sdk_agree;
    public static final int mini_sdk_disagree = R.string.mini_sdk_disagree;
}
