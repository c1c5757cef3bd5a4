package app.torlaza.control;

import game.torlaza.GameStreamQualityCfg;

/**
 * 移动网络提示弹窗
 */
public interface MobileNetworkDialogListener {
    /**
     * onUseMobileData and onExit come from MobileNetworkDialog; onConfirm comes from
     * ProceedClickListener.
     */
    void onUseMobileData();
    void onExit();
    GameStreamQualityCfg filterConfig(GameStreamQualityCfg cfg);
    void onConfirm(Boolean proceed);
}
