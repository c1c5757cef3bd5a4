/*
 * Five string ids copied from R.string under the same names: one dialog content description and
 * four texts whose names mention a picture, a camera video, a sound recording and the file
 * browser.
 */
package sdkres;

import cn.dradaria.minigame.R;

/**
 * The strings dialog.CommonDialog and the browser's file chooser read, as the app's own R values.
 */
public class StringResources {
    public static final int mini_sdk_content_desc_dialog_hint = R.string.mini_sdk_content_desc_dialog_hint;
    public static final int mini_sdk_take_a_picture = R.string.mini_sdk_take_a_picture;
    public static final int mini_sdk_send_video_by_camera = R.string.mini_sdk_send_video_by_camera;
    public static final int mini_sdk_record_sound = R.string.mini_sdk_record_sound;
    public static final int mini_sdk_file_browser_title = R.string.mini_sdk_file_browser_title;
}
