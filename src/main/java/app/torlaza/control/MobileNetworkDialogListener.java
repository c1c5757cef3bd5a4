package app.torlaza.control;

import game.torlaza.GameStreamQualityCfg;

/**
 * 移动网络提示弹窗
 */
public interface MobileNetworkDialogListener {
    /**
     * onUseMobileData and onExit come from MobileNetworkDialog; onConfirm comes from
     * RetryClickListener. The last four are the page's commands to the streaming plugin.
     */
    void onUseMobileData();
    void onExit();
    GameStreamQualityCfg filterConfig(GameStreamQualityCfg cfg);
    void onConfirm(Boolean isRetry);
    void setKeepAlive(boolean isAlive);
    void setResolution(String type);
    void stopTorlaZa();
    void restartGame(String gameData);
}
