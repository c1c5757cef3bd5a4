/*
 * View ids copied from R.id under the same names, in one flat list that serves several screens,
 * and the private constructor allows no instances. Each field must name an id that exists in R.id,
 * or the class does not compile. The fields are grouped below by shared prefixes and pairs.
 */
package res;

import cn.dradaria.minigame.R;

/** The app's view ids: aliases of R.id. */
public final class ViewIds {
    private ViewIds() {
    }

    /**
     * From broadband_title to use_mobile_btn the ids are in alphabetical order, and they include
     * the network, broadband and resolution entries.
     */
    public static final int broadband_title = R.id.broadband_title;
    public static final int cover_back = R.id.cover_back;
    public static final int dialog_content = R.id.dialog_content;
    public static final int dialog_root = R.id.dialog_root;
    public static final int exit_btn = R.id.exit_btn;
    public static final int exit_game_button = R.id.exit_game_button;
    /**
     * fps_layout and fps_textview form a pair, as do loading_tip_layout and loading_tip_textview.
     */
    public static final int fps_layout = R.id.fps_layout;
    public static final int fps_textview = R.id.fps_textview;
    public static final int jump_guild_button = R.id.jump_guild_button;
    public static final int loading_layout = R.id.loading_layout;
    public static final int loading_guild_layout = R.id.loading_guild_layout;
    public static final int loading_tip_layout = R.id.loading_tip_layout;
    public static final int loading_tip_textview = R.id.loading_tip_textview;
    /**
     * There are two progress ids, marquee_loading_progress and normal_loading_progress, and the
     * latter also has its own _layout id.
     */
    public static final int marquee_loading_progress = R.id.marquee_loading_progress;
    public static final int mobile_textview = R.id.mobile_textview;
    public static final int normal_loading_progress = R.id.normal_loading_progress;
    public static final int normal_loading_progress_layout = R.id.normal_loading_progress_layout;
    public static final int setting_broadband_textview = R.id.setting_broadband_textview;
    public static final int setting_broadband_tip_textview = R.id.setting_broadband_tip_textview;
    public static final int setting_control_close = R.id.setting_control_close;
    public static final int setting_network_textview = R.id.setting_network_textview;
    public static final int setting_network_tip_textview = R.id.setting_network_tip_textview;
    /**
     * The resolution ids come in check and textview pairs for four levels: auto, high, normal and
     * super.
     */
    public static final int setting_resolution_auto_check = R.id.setting_resolution_auto_check;
    public static final int setting_resolution_auto_textview = R.id.setting_resolution_auto_textview;
    public static final int setting_resolution_high_check = R.id.setting_resolution_high_check;
    public static final int setting_resolution_high_textview = R.id.setting_resolution_high_textview;
    public static final int setting_resolution_normal_check = R.id.setting_resolution_normal_check;
    public static final int setting_resolution_normal_textview = R.id.setting_resolution_normal_textview;
    public static final int setting_resolution_super_check = R.id.setting_resolution_super_check;
    public static final int setting_resolution_super_textview = R.id.setting_resolution_super_textview;
    public static final int use_mobile_btn = R.id.use_mobile_btn;
    /**
     * The mini_sdk_raffle_success_ ids share one prefix and cover the prize layout and images, the
     * receive and close buttons, the after-receive views and the again text.
     */
    public static final int mini_sdk_raffle_success_prize_layout = R.id.mini_sdk_raffle_success_prize_layout;
    public static final int mini_sdk_raffle_success_logo_image = R.id.mini_sdk_raffle_success_logo_image;
    public static final int mini_sdk_raffle_success_wishing_image = R.id.mini_sdk_raffle_success_wishing_image;
    public static final int mini_sdk_raffle_success_prize_image = R.id.mini_sdk_raffle_success_prize_image;
    public static final int mini_sdk_raffle_success_receive_button = R.id.mini_sdk_raffle_success_receive_button;
    public static final int mini_sdk_raffle_success_close_button = R.id.mini_sdk_raffle_success_close_button;
    public static final int mini_sdk_raffle_success_after_receive_layout = R.id.mini_sdk_raffle_success_after_receive_layout;
    public static final int mini_sdk_raffle_success_after_receive_image = R.id.mini_sdk_raffle_success_after_receive_image;
    public static final int mini_sdk_raffle_success_go_back_main_image = R.id.mini_sdk_raffle_success_go_back_main_image;
    public static final int mini_sdk_raffle_success_again_text = R.id.mini_sdk_raffle_success_again_text;
    /**
     * The two mini_game_ ids come next, followed by the login ids.
     */
    public static final int mini_game_vconsole_gap = R.id.mini_game_vconsole_gap;
    public static final int mini_game_console_webview = R.id.mini_game_console_webview;
    /**
     * The login ids start with login_close, loading_container and login_container, then come a
     * quick group and a first group, each with a qq and a weixin entry, and login_title ends the
     * list.
     */
    public static final int login_close = R.id.login_close;
    public static final int loading_container = R.id.loading_container;
    public static final int login_container = R.id.login_container;
    public static final int login_header_image = R.id.login_header_image;
    public static final int quick_login_container = R.id.quick_login_container;
    public static final int qq_login_quick = R.id.qq_login_quick;
    public static final int weixin_login_quick = R.id.weixin_login_quick;
    public static final int first_login_container = R.id.first_login_container;
    public static final int qq_login_first = R.id.qq_login_first;
    public static final int weixin_login_first = R.id.weixin_login_first;
    public static final int login_title = R.id.login_title;
}
