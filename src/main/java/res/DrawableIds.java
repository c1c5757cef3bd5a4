/*
 * Drawable ids copied from R.drawable into constants, and the private constructor allows no
 * instances.
 */
package res;

import cn.dradaria.minigame.R;

/** The app's drawables: aliases of R.drawable. */
public final class DrawableIds {
    private DrawableIds() {
    }

    /**
     * Each field is set when the class is initialised and holds exactly the R.drawable value of
     * the same name.
     */
    public static final int mini_sdk_torlaza_network_dialog_setting_icon = R.drawable.mini_sdk_torlaza_network_dialog_setting_icon;
    public static final int mini_sdk_torlaza_setting_menu_half = R.drawable.mini_sdk_torlaza_setting_menu_half;
    public static final int mini_sdk_torlaza_setting_menu_min = R.drawable.mini_sdk_torlaza_setting_menu_min;
    public static final int mini_sdk_torlaza_setting_menu_normal = R.drawable.mini_sdk_torlaza_setting_menu_normal;
    public static final int mini_sdk_login_header = R.drawable.mini_sdk_login_header;
}
