/*
 * One layout id copied from R.layout under the same name.
 */
package res;

import cn.dradaria.minigame.R;

/**
 * Layouts of the mini-game loading screen, as the app's own R values.
 */
public class LayoutIds {
    public static final int mini_sdk_appinfo_loading_layout = R.layout.mini_sdk_appinfo_loading_layout;
}
