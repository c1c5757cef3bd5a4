package sdkres;

import cn.dradaria.minigame.R;

/**
 * The styles dialog.CommonDialog uses, as the app's own R values.
 */
public class StyleResources {
    public static final int mini_sdk_CustomAnimationDialog = R.style.mini_sdk_CustomAnimationDialog;
}
