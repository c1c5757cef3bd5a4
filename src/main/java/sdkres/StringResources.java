package sdkres;

import cn.dradaria.minigame.R;

/**
 * The strings dialog.CommonDialog reads, as the app's own R values.
 */
public class StringResources {
    public static final int mini_sdk_content_desc_dialog_hint = R.string.mini_sdk_content_desc_dialog_hint;
}
