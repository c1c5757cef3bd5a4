/*
 * Each constant equals its R.string namesake. Together they cover the recording time limit, the
 * title and content of the album-write permission dialog, and three hints from the recording
 * guide.
 */
package gameres;

import cn.dradaria.minigame.R;

/** The screen recording's strings: aliases of R.string. */
public final class StringResources {
    private StringResources() {
    }

    public static final int mini_game_screen_record_max_time_3min = R.string.mini_game_screen_record_max_time_3min;
    public static final int mini_sdk_permission_dialog_write_album_title = R.string.mini_sdk_permission_dialog_write_album_title;
    public static final int mini_sdk_permission_dialog_write_album_content = R.string.mini_sdk_permission_dialog_write_album_content;
    public static final int mini_sdk_record_guide_show_entry = R.string.mini_sdk_record_guide_show_entry;
    public static final int mini_sdk_record_guide_click_2_stop_record = R.string.mini_sdk_record_guide_click_2_stop_record;
    public static final int mini_sdk_record_guide_show_record_result = R.string.mini_sdk_record_guide_show_record_result;
}
