/*
 * Holds the dialog text view's id under the same name it has in R.id.
 */
package app.resource;

import cn.dradaria.minigame.R;

/** The user-agreement dialog's view ids: aliases of R.id. */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int dialogText = R.id.dialogText;
}
