/*
 * Exposes stored settings such as timeouts, lists and modes, plus fetchRemoteConfigs to refresh
 * them.
 */
package app.config;

import java.util.List;

/**
 * The app's settings: stored locally, refreshed from the config center.
 */
public interface AppConfig {
    List<String> getSocList();

    void fetchRemoteConfigs();

    boolean isAllPageGray();

    int getTimeoutMillis();

    void setNoRemindCreateShortcut(boolean hasTip);

    boolean isNoRemindCreateShortcut();

    boolean isStandaloneMode();

    void setAppMode(int appMode);

    int getDownloadThreadNumber();

    List<String> getCachedList();
}
