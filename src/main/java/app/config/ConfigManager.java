/*
 * Keeps one lazily created instance that adds a consent flag and preference-backed switches to the
 * stored config.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dradaria.neostore.AppContext;

/**
 * The app-wide settings and state: the stored config of AppConfigImpl plus the user's consent and
 * the switches read from the same "preference" file, which the config center fills.
 */
public class ConfigManager extends AppConfigImpl {
    private static ConfigManager instance;
    /**
     * Kept in memory only, so it is false again in every new process until handleEvent sees
     * initFlag.
     */
    private boolean ctaAgreed;

    protected ConfigManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The file is read on every getter call, so values written by the config center show up
     * immediately.
     */
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    /** Pulls the remote configs again and stores them. */
    public void refresh() {
        fetchRemoteConfigs();
    }

    /** The init event (initFlag) comes when the user agrees to the consent dialog. */
    public void handleEvent(int event) {
        if (event == initFlag) {
            ctaAgreed = true;
        }
    }

    public boolean isCtaAgreed() {
        return ctaAgreed;
    }

    /** Basic mode: the reduced app without personalised services. */
    public boolean isBasicMode() {
        // Each switch reads false, or 0 for queueMode, when its key has never been written.
        return prefs().getBoolean("basicMode", false);
    }

    public boolean isAnalyticsDisabled() {
        return prefs().getBoolean("analyticsDisabled", false);
    }

    public boolean isHybridEnabled() {
        return prefs().getBoolean("hybridEnabled", false);
    }

    public int getQueueMode() {
        return prefs().getInt("queueMode", 0);
    }
}
