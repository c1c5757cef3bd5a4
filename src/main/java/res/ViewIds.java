package res;

import cn.dradaria.minigame.R;

/**
 * View ids the app's screens look up, as the app's own R values.
 */
public class ViewIds {
    public static final int loading_layout = R.id.loading_layout;
}
