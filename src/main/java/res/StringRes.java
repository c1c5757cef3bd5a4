/*
 * String ids copied from R.string under the same names: four raffle entries covering no network,
 * the close hint and the close hint's two buttons.
 */
package res;

import cn.dradaria.minigame.R;

/** The app's strings: aliases of R.string. */
public final class StringRes {
    private StringRes() {
    }

    /**
     * Each value is a resource id, which must be resolved with getString before it is displayed.
     */
    public static final int mini_sdk_game_raffle_no_network = R.string.mini_sdk_game_raffle_no_network;
    public static final int mini_sdk_game_raffle_success_close_hint = R.string.mini_sdk_game_raffle_success_close_hint;
    public static final int mini_sdk_game_raffle_success_close_left_btn = R.string.mini_sdk_game_raffle_success_close_left_btn;
    public static final int mini_sdk_game_raffle_success_close_right_btn = R.string.mini_sdk_game_raffle_success_close_right_btn;
}
