/*
 * Layout ids copied from R.layout into constants under the same names, and the private constructor
 * allows no instances.
 */
package res;

import cn.dradaria.minigame.R;

/** The app's layouts: aliases of R.layout. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int mini_sdk_torlaza_loading_layout = R.layout.mini_sdk_torlaza_loading_layout;
    /**
     * The mobile network dialog has a second, separate id for its _portrait variant.
     */
    public static final int mini_sdk_torlaza_mobile_network_dialog = R.layout.mini_sdk_torlaza_mobile_network_dialog;
    public static final int mini_sdk_torlaza_mobile_network_dialog_portrait = R.layout.mini_sdk_torlaza_mobile_network_dialog_portrait;
    public static final int mini_sdk_torlaza_mobile_network_tips_layout = R.layout.mini_sdk_torlaza_mobile_network_tips_layout;
    public static final int mini_sdk_torlaza_mobile_slow_tips_layout = R.layout.mini_sdk_torlaza_mobile_slow_tips_layout;
    public static final int mini_sdk_torlaza_no_wifi_tips_layout = R.layout.mini_sdk_torlaza_no_wifi_tips_layout;
    /**
     * The name keeps R's spelling "settting", and respelling it here would break the reference to
     * R.layout.
     */
    public static final int mini_sdk_torlaza_settting_control_expand_view = R.layout.mini_sdk_torlaza_settting_control_expand_view;
    public static final int mini_sdk_torlaza_wifi_disconnect_layout = R.layout.mini_sdk_torlaza_wifi_disconnect_layout;
    /**
     * The raffle success dialog likewise has a second id for its _landscape variant.
     */
    public static final int mini_sdk_raffle_success_dialog = R.layout.mini_sdk_raffle_success_dialog;
    public static final int mini_sdk_raffle_success_dialog_landscape = R.layout.mini_sdk_raffle_success_dialog_landscape;
    public static final int mini_sdk_vconsole_layout = R.layout.mini_sdk_vconsole_layout;
    public static final int mini_sdk_activity_oauth_login = R.layout.mini_sdk_activity_oauth_login;
}
