/*
 * Six view ids copied from R.id under the same names, held as public constants in a class that is
 * not final.
 */
package sdkres;

import cn.dradaria.minigame.R;

/**
 * The view ids dialog.CommonDialog looks up, as the app's own R values.
 */
public class IdResources {
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int dialogLeftBtn = R.id.dialogLeftBtn;
    public static final int dialogRightBtn = R.id.dialogRightBtn;
    public static final int bodyLayout = R.id.bodyLayout;
    public static final int dialogRoot = R.id.dialogRoot;
    public static final int btnDivider = R.id.btnDivider;
}
