/*
 * Two style ids copied from R.style under the same names, held as public constants.
 */
package sdkres;

import cn.dradaria.minigame.R;

/**
 * The styles dialog.CommonDialog and the bottom sheet use, as the app's own R values.
 */
public class StyleResources {
    public static final int mini_sdk_CustomAnimationDialog = R.style.mini_sdk_CustomAnimationDialog;
    public static final int mini_sdk_BottomSheet = R.style.mini_sdk_BottomSheet;
}
