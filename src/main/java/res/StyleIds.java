/*
 * Style ids copied from R.style, and the private constructor allows no instances.
 */
package res;

import cn.dradaria.minigame.R;

/** The app's styles: aliases of R.style. */
public final class StyleIds {
    private StyleIds() {
    }

    /**
     * This field drops the mini_sdk_ prefix of its R name, while minigameDialog,
     * mini_sdk_MiniAppCloseDialog and MiniGameOpenSdkLoginDialogStyle keep theirs.
     */
    public static final int CustomAnimationDialog = R.style.mini_sdk_CustomAnimationDialog;
    public static final int minigameDialog = R.style.minigameDialog;
    public static final int mini_sdk_MiniAppCloseDialog = R.style.mini_sdk_MiniAppCloseDialog;
    public static final int MiniGameOpenSdkLoginDialogStyle = R.style.MiniGameOpenSdkLoginDialogStyle;
}
